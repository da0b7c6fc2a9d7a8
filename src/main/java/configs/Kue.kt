/*
 * A small HTTP helper plus the preferences file behind Kue. A KueRequest block configures the
 * request, which then runs as a blocking GET on Dispatchers.IO. The body goes to success, parsed
 * by Gson into the requested type. Any exception on that path, from connecting through parsing to
 * the success block itself, goes to failed instead. Both callbacks run on the IO thread.
 */
package configs

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.zm.base.Kue
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.net.HttpURLConnection
import java.net.URL

const val SP_NAME = "kue"

/**
 * Looked up on each read. Android caches preferences by name, so every read shares one instance,
 * including OaidUtils, which opens SP_NAME itself.
 */
val Kue.sp: SharedPreferences
    get() = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)

fun kueConfig(kue: Kue) = KueConfig(kue)

class KueConfig(val kue: Kue) {

    /**
     * Runs the configured GET request off the main thread, then calls success or failed.
     */
    fun request(block: KueRequest.() -> Unit) {
        // The block runs here on the caller's thread, so the URL and callbacks are fixed before
        // the background work starts.
        val request = KueRequest().apply(block)
        GlobalScope.launch(Dispatchers.IO) { request.execute() }
    }
}

class KueRequest {
    private var baseUrl = ""
    private var url = ""
    private var headers = emptyMap<String, String>()
    /**
     * Without a failed block, an error ends the request with no callback.
     */
    private var onFailed: Throwable.() -> Any? = {}

    @PublishedApi
    internal var onSuccess: (String) -> Any? = {}

    fun setBaseURL(baseUrl: String) {
        this.baseUrl = baseUrl
    }

    fun setUrl(url: String) {
        this.url = url
    }

    fun setHeaders(headers: Map<String, String>) {
        this.headers = headers
    }

    /**
     * The body parsed into T; a body that doesn't parse goes to failed.
     */
    inline fun <reified T> success(crossinline block: (T) -> Any?) {
        // Gson returns null for an empty body. The elvis turns that into an exception, so it
        // reaches failed just as a malformed body does.
        onSuccess = { body -> block(Gson().fromJson(body, T::class.java) ?: throw JsonParseException("empty body")) }
    }

    fun failed(block: Throwable.() -> Any?) {
        onFailed = block
    }

    internal fun execute() {
        try {
            // The URL is plain concatenation: a base ending in /api plus "/user/info?…" gives
            // /api/user/info?…. No request method is set, so HttpURLConnection sends a GET.
            val connection = URL(baseUrl + url).openConnection() as HttpURLConnection
            headers.forEach(connection::setRequestProperty)
            // Reading inputStream throws for HTTP error statuses such as 404, so those reach
            // onFailed. An exception thrown inside onSuccess is caught here too.
            onSuccess(connection.inputStream.bufferedReader().use { it.readText() })
        } catch (e: Exception) {
            onFailed(e)
        }
    }
}
