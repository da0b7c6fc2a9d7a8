/*
 * Checks what XmlyConfigLiveData.fetchConfig posts: the server's promo config when it answers,
 * otherwise a fallback picked by the stored channel.
 */
package livedata

import app.startServer
import app.waitFor
import com.zm.base.Kue
import configs.sp
import entity.XmlyConfigEntity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class XmlyConfigLiveDataTest {

    private val server = startServer()

    private fun fetch(): XmlyConfigEntity {
        // The value is shared across calls, so it is cleared first; otherwise waitFor would return
        // the previous result at once.
        XmlyConfigLiveData.value = null
        XmlyConfigLiveData.fetchConfig()
        waitFor { XmlyConfigLiveData.value != null }
        return XmlyConfigLiveData.value!!
    }

    @Test
    fun postsTheServersConfig() {
        server.xmlyConfig = mapOf("enabled" to 1, "text" to "免费听书", "url" to "https://promo.example")
        assertEquals(XmlyConfigEntity(1, "免费听书", "https://promo.example"), fetch())
        server.close()
    }

    @Test
    fun failedRequestFallsBackToTheChannel() {
        // No config is set, so the server answers 404. With channel CHANNEL_CODE the fallback is
        // enabled 1, DEFAULT_TEXT, PROMO_URL.
        Kue.kue.sp.edit().putString("channel", XmlyConfigLiveData.CHANNEL_CODE).commit()
        assertEquals(XmlyConfigEntity(1, XmlyConfigLiveData.DEFAULT_TEXT, XmlyConfigLiveData.PROMO_URL), fetch())

        // With the server closed and another channel, enabled drops to 0 and the text set
        // beforehand is kept.
        server.close()
        Kue.kue.sp.edit().putString("channel", "xxcj").commit()
        XmlyConfigLiveData.setText("旧文案")
        assertEquals(XmlyConfigEntity(0, "旧文案", XmlyConfigLiveData.PROMO_URL), fetch())
    }
}
