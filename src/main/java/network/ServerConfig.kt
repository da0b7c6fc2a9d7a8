/*
 * Read on every call, so a stored server_base_url takes effect for the next request without a
 * restart. Callers append paths that start with "/" (KueRequest) or add a "/" themselves
 * (BackAlbumUtils), so a base that ends in "/" would give a double slash.
 */
package network

import com.ys.peaswalk.R
import com.zm.base.Kue
import configs.sp

object ServerConfig {

    /**
     * The back end's address: the one stored under "server_base_url", else the packaged one.
     */
    fun getBaseUrl(): String =
        Kue.kue.sp.getString("server_base_url", null) ?: Kue.kue.context.getString(R.string.server_base_url)
}
