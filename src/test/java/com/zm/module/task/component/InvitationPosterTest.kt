/*
 * Checks that two web-view handlers each turn a posted ShareQrcodeEntity into a PNG poster in the
 * external pictures directory, with the invitation QR code on it. The local server serves two app
 * images. post() puts a web view on screen, registers the handler's observer and sets one entity
 * whose image URLs point at that server. A logo the server lacks must log a failure and save
 * nothing.
 */
package com.zm.module.task.component

import android.app.Activity
import android.graphics.BitmapFactory
import android.os.Environment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import app.idle
import app.startServer
import app.waitFor
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.ys.peaswalk.R
import com.zm.base.Kue
import com.zm.module.task.data.ShareQrcodeEntity
import configs.Constants
import entity.UserInfoEntity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLog
import wendu.webviewjavascriptbridge.WVJBWebView

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class InvitationPosterTest {

    private val server = startServer().apply {
        val res = Kue.kue.context.resources
        files["bg.png"] = res.openRawResource(R.mipmap.wt_home_banner1).readBytes()
        files["logo.png"] = res.openRawResource(R.drawable.img_head_man).readBytes()
    }

    /**
     * A getter, so each read lists the directory again; waitFor relies on that to see files
     * appear.
     */
    private val saved get() = Kue.kue.context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!.listFiles()!!.filter { it.extension == "png" }

    /** The page's part: a web view on screen, and the entity it posts to the handler. */
    private fun post(handler: (WVJBWebView) -> Observer<ShareQrcodeEntity>, logo: String) {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = WVJBWebView(activity)
        activity.setContentView(view)
        idle()
        val page = MutableLiveData<ShareQrcodeEntity>()
        // observeForever needs no lifecycle owner, so the observer is active at once and receives
        // the value set on the next line.
        page.observeForever(handler(view))
        page.value = ShareQrcodeEntity("${server.baseUrl}/files/bg.png", "${server.baseUrl}/files/$logo", "https://invite.example")
    }

    @Test
    fun bothHandlersSaveAPosterWithTheInvitationQrCode() {
        Constants.saveUserInfo(UserInfoEntity(invitation_code = "AB12"))
        post({ WVJBWebViewHelperRegisterHandler14<Any>(it) }, "logo.png")
        post({ GameWVJBWebViewHelperRegisterHandler15<Any>(it) }, "logo.png")
        waitFor { saved.size == 2 }
        for (poster in saved.map { it.readBytes().let { bytes -> BitmapFactory.decodeByteArray(bytes, 0, bytes.size) } }) {
            assertEquals(320 to 470, poster.width to poster.height)
            val pixels = IntArray(poster.width * poster.height)
            poster.getPixels(pixels, 0, poster.width, 0, 0, poster.width, poster.height)
            val source = RGBLuminanceSource(poster.width, poster.height, pixels)
            // Expected text: the entity's third URL, plus /stepByDay, the code AB12 saved above
            // and a channel code. decode throws, failing the test, when it finds no code.
            assertEquals("https://invite.example/stepByDay?invitationCode=AB12&channelCode=b00022",
                QRCodeReader().decode(BinaryBitmap(HybridBinarizer(source))).text)
        }
        server.close()
    }

    @Test
    fun anImageThatCantBeFetchedSavesNothing() {
        post({ WVJBWebViewHelperRegisterHandler14<Any>(it) }, "missing.png")
        waitFor { ShadowLog.getLogs().any { it.msg.startsWith("Create SharePicture fail") } }
        // Checked only after the failure log, so the handler has already given up when the
        // directory is read.
        assertEquals(emptyList<Any>(), saved)
        server.close()
    }
}
