/*
 * Helpers for reporting browse and play history: a Retrofit service that posts batches, the batch
 * size, a pass-through insert into QmctDbWorkHelper's queue, and an OAID check. isValidOaid
 * requires at least one character other than '0' and '-', so "a1-00" passes.
 */
package utils

import app.MyApplication
import device.oaid.OaidUtils
import entity.BackAlbumEntity
import entity.BackPlayEntity
import entity.BaseApiResponse
import entity.ItemBackAlbum
import helpers.QmctDbWorkHelper
import network.ServerConfig
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.POST

object BackAlbumUtils {

    /**
     * Rows sent in one upload.
     */
    const val LOADSIZE = 10

    /**
     * The paths have no leading slash, so Retrofit resolves them under the base path: a base
     * ending in /api, plus the added "/", gives /api/report/back_album. Retrofit rejects a base
     * URL that lacks the trailing slash. The apiService getter builds a new Retrofit on every
     * read, so a changed server_base_url applies at once.
     */
    interface ApiService {
        @POST("report/back_album")
        suspend fun uploadBackAlbum(@Body body: BackAlbumEntity): BaseApiResponse

        @POST("report/back_play")
        suspend fun uploadBackPlay(@Body body: BackPlayEntity): BaseApiResponse
    }

    /**
     * Answers on the network thread, so a caller that blocks the main thread still gets it.
     */
    val apiService: ApiService
        get() = Retrofit.Builder()
            .baseUrl(ServerConfig.getBaseUrl() + "/")
            .callbackExecutor { it.run() }
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ApiService::class.java)

    /**
     * Returns the new row id, or -1 when the insert fails.
     */
    fun insertBackAlbum(item: ItemBackAlbum) = QmctDbWorkHelper.insertBackAlbum(item)

    /**
     * An OAID that is present and not all zeros.
     */
    fun isValidOaid(): Boolean =
        OaidUtils.getOaid(MyApplication.getContext()).any { it != '0' && it != '-' }
}
