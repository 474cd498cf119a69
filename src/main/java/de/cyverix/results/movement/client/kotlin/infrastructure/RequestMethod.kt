package de.cyverix.results.movement.client.kotlin.infrastructure

/**
 * The HTTP verb of a request; its name is sent as is.
 */
enum class RequestMethod {
    GET, DELETE, HEAD, OPTIONS, PATCH, POST, PUT
}
