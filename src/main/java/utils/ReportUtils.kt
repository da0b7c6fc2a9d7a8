/*
 * Checks for an exact string match in the stored set loaded_sdk_versions, so "2.1" and "2.1.0" are
 * different. When the key is absent, the empty default makes every check false.
 */
package utils

import com.zm.base.Kue
import configs.sp

object ReportUtils {

    /**
     * Whether the SDK version is among those the app recorded as loaded at run time.
     */
    fun checkSdkVersion(version: String): Boolean =
        Kue.kue.sp.getStringSet("loaded_sdk_versions", emptySet())!!.contains(version)
}
