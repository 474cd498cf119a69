package de.cyverix.results.movement.client.kotlin.infrastructure

import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

open class ApiClient(val baseUrl: String) {

    companion object {
        protected const val ContentType = "Content-Type"
        protected const val JsonMediaType = "application/json"

        /**
         * API keys by header name (e.g. "x-api-key"), sent with every request of every client.
         */
        @JvmStatic
        val apiKey: MutableMap<String, String> = mutableMapOf()

        @JvmStatic
        val client: OkHttpClient by lazy { OkHttpClient.Builder().build() }
    }

    protected fun updateAuthParams(requestConfig: RequestConfig<*>) {
        apiKey.forEach { (header, key) ->
            if (requestConfig.headers[header].isNullOrEmpty()) {
                requestConfig.headers[header] = key
            }
        }
    }

    /**
     * Sends the request and sorts the answer by its status code; the answer body is kept only
     * for errors.
     */
    protected fun request(requestConfig: RequestConfig<*>): ApiInfrastructureResponse<Unit> {
        val httpUrl = baseUrl.toHttpUrlOrNull() ?: throw IllegalStateException("baseUrl is invalid.")
        val url = httpUrl.newBuilder().addPathSegments(requestConfig.path.trimStart('/')).build()

        updateAuthParams(requestConfig)
        val contentType = requestConfig.headers[ContentType] ?: JsonMediaType
        val body = requestConfig.body?.let { Serializer.gson.toJson(it).toRequestBody(contentType.toMediaTypeOrNull()) }

        val request = Request.Builder().url(url).method(requestConfig.method.name, body)
        requestConfig.headers.forEach { (name, value) -> request.addHeader(name, value) }

        client.newCall(request.build()).execute().use { response ->
            val headers = response.headers.toMultimap()
            return when {
                response.isRedirect -> Redirection(response.code, headers)
                response.code in 100..199 -> Informational(response.message, response.code, headers)
                response.isSuccessful -> Success(Unit, response.code, headers)
                response.code in 400..499 -> ClientError(response.message, response.body?.string(), response.code, headers)
                else -> ServerError(response.message, response.body?.string(), response.code, headers)
            }
        }
    }
}
