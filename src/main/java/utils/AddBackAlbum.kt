/*
 * Records one album browse in the local database and, once at least LOADSIZE rows are stored,
 * uploads LOADSIZE of them with a device ID, deleting that many rows only when the response has
 * error_code 0. The ID is the OAID when isValidOaid holds, otherwise the Android ID, labelled to
 * match.
 */
package utils

import app.MyApplication
import configs.Constants
import device.oaid.OaidUtils
import entity.BackAlbumEntity
import entity.BaseApiResponse
import entity.BaseItemBackAlbum
import entity.ItemBackAlbum
import helpers.QmctDbWorkHelper
import lib.base.util.log.LogUtils

suspend fun addBackAlbum(itemBackAlbum: ItemBackAlbum) {//专辑浏览
    LogUtils.d(
        "back_album",
        "addBackAlbum =${BackAlbumUtils.LOADSIZE}，album_id=" + itemBackAlbum.album_id
    )
    //先保存到数据库
    BackAlbumUtils.insertBackAlbum(itemBackAlbum)
    //数据库中是否大等于LOADSIZE?
    val backAlbums = QmctDbWorkHelper.queryBackAlbums()
    // For example, with LOADSIZE 20 and 19 stored rows nothing is sent; the insert that makes 20
    // triggers the upload.
    if (backAlbums.size < BackAlbumUtils.LOADSIZE) {
        return
    }
    var list: MutableList<BaseItemBackAlbum> = mutableListOf()
    // The first LOADSIZE rows in query order, the oldest, are sent: the same rows that are deleted
    // after a successful upload.
    backAlbums.take(BackAlbumUtils.LOADSIZE).forEach {
        // Rows with a track_id of 0 are sent as a plain BaseItemBackAlbum carrying only album_id
        // and browsed_at; others go as stored.
        if (it.track_id.toLong() == 0L) {
            val baseItemBackAlbum = BaseItemBackAlbum()
            baseItemBackAlbum.album_id = it.album_id
            baseItemBackAlbum.browsed_at = it.browsed_at
            list.add(baseItemBackAlbum)
        } else {
            list.add(it)
        }
    }

    //上传到服务器
    val result: Result<BaseApiResponse> = runCatching {
        BackAlbumUtils.apiService.uploadBackAlbum(
            BackAlbumEntity(
                list,
                if (BackAlbumUtils.isValidOaid()) OaidUtils.getOaid(MyApplication.getContext()) else Constants.appConstants.getAndroidId(),
                if (BackAlbumUtils.isValidOaid()) "OAID" else "Android_ID", "xxcj"
            )
        )
    }
    //是否上传成功?从数据库中删除LOADSIZE个元素
    if (result.getOrNull()?.error_code == 0) {
        val state = QmctDbWorkHelper.deleteBackAlbums(BackAlbumUtils.LOADSIZE)
        if (state > 0) {
            LogUtils.d(
                "back_album",
                "$state" + " Deleted Successfully"
            )
        } else {
            LogUtils.d(
                "back_album",
                "$state" + " Deleted Error Occurred"
            )
        }
    }
    // Runs only when the upload threw; the rows stay and are sent again on a later call, while a
    // response with a non-zero error_code keeps the rows without logging.
    result.onFailure {
        LogUtils.d(
            "back_album",
            "Throwable=$it "
        )
    }
}
