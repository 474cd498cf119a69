package de.cyverix.results.movement.client.kotlin.infrastructure

/**
 * What one API operation sends: verb, path below the base path, headers and body.
 */
data class RequestConfig<T>(
    val method: RequestMethod,
    val path: String,
    val headers: MutableMap<String, String> = mutableMapOf(),
    val body: T? = null
)
