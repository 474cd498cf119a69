/*
 * Represents a failed server response tagged ResponseType.ServerError, with an optional message
 * and raw body beside the status code and headers.
 */
package de.cyverix.results.movement.client.kotlin.infrastructure

@Suppress("UNCHECKED_CAST")
class ServerError<T> : ApiInfrastructureResponse<T> {

    val message: String?
    val body: Any?
    
    override val statusCode: Int

    override val headers: Map<String, List<String>>

    /**
     * statusCode falls back to -1 when unknown, and headers has no default.
     */
    constructor(message: String? = null, body: Any? = null, statusCode: Int = -1, headers: Map<String, List<String>>) : super(ResponseType.ServerError) {
        this.message = message
        this.statusCode = statusCode
        this.headers = headers
        this.body = body
    }
}
