package de.cyverix.results.movement.client.kotlin.apis

import de.cyverix.results.movement.client.kotlin.infrastructure.ApiClient
import de.cyverix.results.movement.client.kotlin.infrastructure.ClientError
import de.cyverix.results.movement.client.kotlin.infrastructure.ClientException
import de.cyverix.results.movement.client.kotlin.infrastructure.RequestConfig
import de.cyverix.results.movement.client.kotlin.infrastructure.RequestMethod
import de.cyverix.results.movement.client.kotlin.infrastructure.ResponseType
import de.cyverix.results.movement.client.kotlin.infrastructure.ServerError
import de.cyverix.results.movement.client.kotlin.infrastructure.ServerException
import de.cyverix.results.movement.client.kotlin.models.Movement

class MovementApi(basePath: String) : ApiClient(basePath) {

    /**
     * Uploads movement data
     * @param movement the movements to store
     * @throws ClientException on a 4xx answer, ServerException on a 5xx answer
     */
    @Throws(UnsupportedOperationException::class, ClientException::class, ServerException::class)
    fun movementPost(movement: List<Movement>): Unit {
        val localVariableConfig = RequestConfig(
            method = RequestMethod.POST,
            path = "/movement",
            headers = mutableMapOf("Content-Type" to "application/json"),
            body = movement
        )
        val response = request(localVariableConfig)

        return when (response.responseType) {
            ResponseType.Success -> Unit
            ResponseType.Informational -> throw UnsupportedOperationException("Client does not support Informational responses.")
            ResponseType.Redirection -> throw UnsupportedOperationException("Client does not support Redirection responses.")
            ResponseType.ClientError -> {
                val error = response as ClientError<*>
                throw ClientException("Client error : ${error.statusCode} ${error.message.orEmpty()}", error.statusCode, response)
            }
            ResponseType.ServerError -> {
                val error = response as ServerError<*>
                throw ServerException("Server error : ${error.statusCode} ${error.message.orEmpty()}", error.statusCode, response)
            }
        }
    }
}
