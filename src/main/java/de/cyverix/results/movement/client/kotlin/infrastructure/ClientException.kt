package de.cyverix.results.movement.client.kotlin.infrastructure

open class ClientException : RuntimeException {

    val statusCode: Int
    val response: Response?

    constructor(message: String? = null, statusCode: Int = -1, response: Response? = null) : super(message) {
        this.statusCode = statusCode
        this.response = response
    }

    companion object {
        private const val serialVersionUID: Long = 123
    }
}
