/*
 * A log wrapper whose instances come only from tag(). e() logs a throwable at error priority with
 * its message, and log() writes debug lines under the fixed tag Logger.
 */
package logging.core

import android.util.Log

class Logger private constructor(private val tag: String) {

    fun e(e: Throwable) {
        Log.e(tag, e.message, e)
    }

    companion object {
        fun tag(tag: String) = Logger(tag)

        fun log(msg: String) {
            Log.d("Logger", msg)
        }
    }
}
