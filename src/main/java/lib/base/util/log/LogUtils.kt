/*
 * A thin wrapper over Log.d that logs at debug priority under the caller's tag.
 */
package lib.base.util.log

import android.util.Log

object LogUtils {

    fun d(tag: String, msg: String) {
        Log.d(tag, msg)
    }
}
