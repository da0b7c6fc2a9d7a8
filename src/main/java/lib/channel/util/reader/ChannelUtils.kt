/*
 * Reads the channel from the manifest's application meta-data. metaData is null when the manifest
 * declares none. A value written as a bare number is stored as an int, so getString gives null. In
 * both cases the result is an empty string.
 */
package lib.channel.util.reader

import android.content.Context
import android.content.pm.PackageManager

object ChannelUtils {

    /**
     * The channel the app was packaged with: the manifest's CHANNEL meta-data.
     */
    fun getChannel(context: Context): String =
        context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            .metaData?.getString("CHANNEL").orEmpty()
}
