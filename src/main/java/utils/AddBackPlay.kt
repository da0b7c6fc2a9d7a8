/*
 * Records one play in the local database and, once at least LOADSIZE plays are stored, uploads the
 * first LOADSIZE unchanged with the OAID or Android ID, deleting that many rows only when the
 * response has error_code 0.
 */
package utils

import app.MyApplication
import configs.Constants
import device.oaid.OaidUtils
import entity.BackPlayEntity
import entity.BaseApiResponse
import entity.ItemBackPlay
import helpers.QmctDbWorkHelper
import lib.base.util.log.LogUtils

suspend fun addBackPlay(itemBackPlay: ItemBackPlay) {
    LogUtils.d(
        "back_album",
        "addBackPlay LOADSIZE=${BackAlbumUtils.LOADSIZE}"
    )
    val rowId = QmctDbWorkHelper.insertBackPlay(itemBackPlay)

    // A failed insert is only logged; the count check and upload still run.
    if (rowId > -1) {
        LogUtils.d(
            "back_album",
            "Inserted Successfully $rowId,itemBackPlay=${itemBackPlay}"
        )
    } else {
        LogUtils.d("back_album", "Inserted Error Occurred")
    }
    //数据库中是否大等于LOADSIZE条？
    val listPlayNoTime = QmctDbWorkHelper.queryBackPlays()
    if (listPlayNoTime.size < BackAlbumUtils.LOADSIZE) {
        return
    }
    //上传到服务器
    val result: Result<BaseApiResponse> = runCatching {
        // Any exception from the upload becomes a failed Result, so getOrNull is null and nothing
        // is deleted.
        BackAlbumUtils.apiService.uploadBackPlay(
            BackPlayEntity(
                listPlayNoTime.take(BackAlbumUtils.LOADSIZE),
                if (BackAlbumUtils.isValidOaid()) OaidUtils.getOaid(MyApplication.getContext()) else Constants.appConstants.getAndroidId(),
                if (BackAlbumUtils.isValidOaid()) "OAID" else "Android_ID", "xxcj"
            )
        )
    }
    //是否上传成功?从数据库中删除LOADSIZE个元素
    if (result.getOrNull()?.error_code == 0) {
        val state = QmctDbWorkHelper.deleteBackPlays(BackAlbumUtils.LOADSIZE)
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
    // A response with a non-zero error_code is neither deleted nor logged here; those rows stay
    // for a later call.
    result.onFailure {
        LogUtils.d(
            "back_album",
            "Throwable=$it "
        )
    }

}
