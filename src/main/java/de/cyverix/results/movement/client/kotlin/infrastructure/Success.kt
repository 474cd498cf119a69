/*
 * Wraps a success payload with its status code (-1 if not given) and headers, tagged
 * ResponseType.Success.
 */
package de.cyverix.results.movement.client.kotlin.infrastructure

@Suppress("UNCHECKED_CAST")
class Success<T>(
    val data: T,
    override val statusCode: Int = -1,
    override val headers: Map<String, List<String>> = mapOf()
) : ApiInfrastructureResponse<T>(ResponseType.Success)
