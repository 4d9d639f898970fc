/*
 * Builds OkHttp clients for the chat API and reports failed calls to a ConnectionErrorListener.
 * Each client is created lazily on first use, with the same timeouts, an error-handling
 * interceptor, a header interceptor and body-level logging added last. The plain client sends a
 * fixed API key, while the authorized client sends the user token under the same x-api-key header.
 * The error handler passes every response and exception on unchanged after notifying the listener.
 */
package app.chat.api

import android.util.Log
import com.valvolor.chat.model.auth.Token
import com.squareup.moshi.JsonDataException
import config.ApiKeys
import java.net.SocketTimeoutException
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor

/**
 * The listener is called from whichever thread runs the call, and token must be non-null before
 * the authorized client sends its first request.
 */
class ApiClient(
    private var listener: ConnectionErrorListener,
    private var token: Token?
) {
    private val httpClient: OkHttpClient by lazy { buildPlainClient() }

    /**
     * Built on first access, but the token is read again on every request rather than captured
     * once.
     */
    val authorizedHttpClient: OkHttpClient by lazy { buildAuthorizedClient() }

    //TODO: for newer endpoints use other mechanisms (use a key by environment?)
    private fun applyDefaultApiKey(chain: Interceptor.Chain): Response {
        val newRequest =
            chain.request().newBuilder().header("x-api-key", ApiKeys.DEFAULT.key())
                .build()
        return chain.proceed(newRequest)
    }


    private fun applyUserTokenHeader(chain: Interceptor.Chain, token: Token): Response {
        // header() replaces any x-api-key already on the request, so the user token is the only
        // value sent under that name.
        val newRequest = chain.request().newBuilder().header("x-api-key", token.token).build()

        return chain.proceed(newRequest)
    }

    private fun handleErrors(chain: Interceptor.Chain): Response? {
        try {

            val response: Response = chain.proceed(chain.request())

            //TODO: validar q esto lo trae siempre
            if (response.code() == 401) {
                // peekBody copies the body without consuming it, so the caller can still read the
                // error body from the returned response.
                val body = response.peekBody(Long.MAX_VALUE)
                Log.e(ApiClient::class.java.simpleName, "Session invalid")
                listener.onSessionInvalid(body.string())
                return response
            }
            // Checked after 401, so each status triggers one callback: 404 calls
            // onServerUnreachable, while 500 falls through to the generic branch below.
            if (response.code() == 404) {
                val body = response.peekBody(Long.MAX_VALUE)
                Log.e(ApiClient::class.java.simpleName, "Unreachable server")
                listener.onServerUnreachable(body.string())
                return response
            }

            // Any other code outside 200 to 299 lands here.
            if (!response.isSuccessful) {
                val body = response.peekBody(Long.MAX_VALUE)
                Log.e(ApiClient::class.java.simpleName, "Server error")
                listener.onServerError(body.string())
                return response
            }

            return response
        } catch (e: SocketTimeoutException) {
            // Specific exceptions are caught before Exception, and each is rethrown after its
            // callback so the call still fails for its caller.
            Log.e(ApiClient::class.java.simpleName, "Socket timeout")
            e.printStackTrace()
            listener.onTimeout()
            throw e
        } catch (e: JsonDataException) {
            Log.e(ApiClient::class.java.simpleName, "Malformed JSON")
            listener.onMalformedJson()
            throw e
        } catch (e: Exception) {
            Log.e(ApiClient::class.java.simpleName, "Generic error")

            // Cancelled calls are not reported as errors
            if (e.message?.contains("Canceled") == true) {
                throw e
            }

            // Any other failure reports an empty error body.
            listener.onServerError("")
            throw e
        }
    }


    private fun buildAuthorizedClient(): OkHttpClient {
        // Interceptors run in the order added, so the token header is set before handleErrors
        // proceeds; token!! throws a NullPointerException inside the interceptor if token is null
        // when a request runs.
        val builder = OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .addInterceptor { chain ->
                applyUserTokenHeader(chain, token!!)
            }
            .addInterceptor { chain ->
                handleErrors(chain)
            }
        addLogging(builder)

        return builder.build()
    }

    private fun buildPlainClient(): OkHttpClient {
        // Here handleErrors is added before the API key step, so it proceeds into the chain where
        // the key interceptor then rewrites the request.
        val builder = OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .addInterceptor { chain ->
                handleErrors(chain)
            }
            .addInterceptor { chain -> applyDefaultApiKey(
                chain
            ) }
        addLogging(builder)
        return builder.build()
    }

    private fun addLogging(builder: OkHttpClient.Builder) {
        val logging = HttpLoggingInterceptor()
        logging.level = HttpLoggingInterceptor.Level.BODY
        // Keep the api key and user token out of the log
        logging.redactHeader("x-api-key")
        // Added after the header interceptors, so logged requests include x-api-key, which
        // redactHeader masks.
        builder.addInterceptor(logging)
    }
}
