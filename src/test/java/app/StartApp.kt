/*
 * Each step prepares what the next one reads. The server URL goes into preferences, and the device
 * id and the server's users entry share the same key. The stored user gives the mine screen a name
 * before any reply arrives. Only then is MainActivity launched. settle() between the steps lets
 * background requests and image loads finish before each screen is drawn.
 */
package app

import android.graphics.Bitmap
import android.graphics.Canvas
import android.provider.Settings
import android.view.View
import com.ys.peaswalk.R
import com.zm.base.Kue
import configs.Constants
import entity.UserInfoEntity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The README's start command, left out of the test run: starts the app from its launcher activity
 * with the server stand-in running, lets it settle and writes a PNG of each screen.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    /**
     * NATIVE graphics mode makes draw() paint real pixels. The decor view must already be laid
     * out, because createBitmap rejects a zero width or height.
     */
    private fun screenshot(activity: MainActivity, name: String) {
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // The path is relative to the working directory; absoluteFile only makes the printed path
        // complete.
        val file = File("target/screens/$name.png").absoluteFile
        file.parentFile.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Wrote $file")
    }

    @Test
    fun start() {
        val server = startServer()
        Settings.Secure.putString(Kue.kue.context.contentResolver, Settings.Secure.ANDROID_ID, "device1")
        server.users["device1"] = mapOf("errorCode" to 0, "user_name" to "小明", "gender" to 1)
        Constants.saveUserInfo(UserInfoEntity(user_name = "小明", gender = 1))
        val activity = launch()
        settle()
        screenshot(activity, "home")
        // The click goes through MainActivity's tab listener, so mine appears through the same
        // show/hide transaction a user triggers.
        activity.findViewById<View>(R.id.tab_mine).performClick()
        settle()
        screenshot(activity, "mine")
        server.close()
    }
}
