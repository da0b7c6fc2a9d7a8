/*
 * Tests for the mine screen, HwMyFragment, reached through MainActivity's mine tab. Each test
 * chooses the channel through the "channel" preference, which Constants reads before the
 * manifest's. Routes into other modules point at Probe subclasses, whose class name and arguments
 * show where a tap led.
 */
package com.zm.king

import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.MainActivity
import app.idle
import app.launch
import app.settle
import app.startServer
import app.waitFor
import com.alibaba.android.arouter.facade.enums.RouteType
import com.alibaba.android.arouter.facade.model.RouteMeta
import com.alibaba.android.arouter.facade.template.IRouteGroup
import com.alibaba.android.arouter.launcher.ARouter
import com.zm.base.Kue
import com.zm.module_hw.R
import configs.Constants
import configs.sp
import entity.UserInfoEntity
import events.UserInfoEvent
import events.UserStateEvent
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Stands at the other modules' routes and records what was opened, with its extras. */
open class Probe : android.app.Fragment() {
    /**
     * ARouter hands a route's extras to a fragment through setArguments, so this records the
     * bundle of every route opened.
     */
    override fun setArguments(args: Bundle?) {
        super.setArguments(args)
        opened += javaClass.simpleName to args
    }

    companion object {
        /**
         * Shared by all Probe subclasses, which is why tap() clears it first.
         */
        val opened = mutableListOf<Pair<String, Bundle?>>()
    }
}

/**
 * One subclass per route, so simpleName tells which route was opened.
 */
class Page : Probe()
class Setting : Probe()
class Login : Probe()
class Center : Probe()

@RunWith(RobolectricTestRunner::class)
class HwMyFragmentTest {

    private val server = startServer()

    @After
    fun stop() = server.close()

    /**
     * The channel and user must be stored before launch(); passing a null user leaves any user
     * already stored. The tab click shows HwMyFragment for the first time. With a user, the helper
     * then waits until that name is drawn.
     */
    private fun mine(channel: String, user: UserInfoEntity?): MainActivity {
        Kue.kue.sp.edit().putString("channel", channel).commit()
        user?.let(Constants::saveUserInfo)
        return launch().also { activity ->
            activity.findViewById<View>(com.ys.peaswalk.R.id.tab_mine).performClick()
            idle()
            user?.let { waitFor { activity.findViewById<TextView>(R.id.tvUsername).text.toString() == it.user_name } }
        }
    }

    /**
     * createdFromResId tells which drawable resource the head shows, which tells the placeholders
     * apart.
     */
    private fun head(activity: MainActivity) = shadowOf(activity.findViewById<ImageView>(R.id.ivHead).drawable).createdFromResId

    /**
     * Builds a route group the same way the ARouter$$Group$$module_hw class does, with each path
     * pointing at a Probe subclass.
     */
    private fun route(group: String, vararg routes: Pair<String, Class<*>>) = ARouter.getInstance().addRouteGroup(IRouteGroup { atlas ->
        routes.forEach { (path, type) -> atlas[path] = RouteMeta.build(RouteType.FRAGMENT, type, path, group, null, -1, Int.MIN_VALUE) }
    })

    /**
     * Returns null when the click opened no route, or more than one.
     */
    private fun tap(activity: MainActivity, id: Int): String? {
        Probe.opened.clear()
        activity.findViewById<View>(id).performClick()
        return Probe.opened.singleOrNull()?.first
    }

    @Test
    fun headerShowsStoredUserThenTheServersHead() {
        // The device id is the key of the server's users entry, so UserInfoViewModel's request for
        // this device gets that entry.
        Settings.Secure.putString(Kue.kue.context.contentResolver, Settings.Secure.ANDROID_ID, "device1")
        // The served bytes give head_img below a real image to point at.
        server.files["head.png"] = Kue.kue.context.resources.openRawResource(com.ys.peaswalk.R.drawable.wt_svg_play).readBytes()
        server.users["device1"] = mapOf("errorCode" to 0, "user_name" to "小明", "head_img" to "${server.baseUrl}/files/head.png", "member" to 1)
        // The user is stored before launch, so the name shows from storage at once, and member 1
        // on channel xxcj leaves the login button invisible.
        val activity = mine("xxcj", UserInfoEntity(user_name = "小明", gender = 1, member = 1))
        assertEquals("小明", activity.findViewById<TextView>(R.id.tvUsername).text.toString())
        assertEquals(View.INVISIBLE, activity.findViewById<View>(R.id.btnLogin).visibility)
        // Waits until the head is a bitmap decoded from the served bytes rather than a resource
        // placeholder.
        waitFor { (activity.findViewById<ImageView>(R.id.ivHead).drawable as? BitmapDrawable)?.bitmap?.width == 24 }
        // The reply with errorCode 0 was saved, replacing the stored user with the server's,
        // head_img included.
        assertEquals("${server.baseUrl}/files/head.png", Constants.getUserInfo()!!.head_img)
    }

    @Test
    fun loginButtonAndPlaceholderFollowMemberChannelAndGender() {
        // This user has gender 2 and member 0, and is_guest defaults to 1.
        val guest = UserInfoEntity(user_name = "游客", gender = 2)
        val elsewhere = mine("xxcj", guest)
        assertEquals(View.VISIBLE, elsewhere.findViewById<View>(R.id.btnLogin).visibility)
        // The same user and channel give a visible login button and img_head_woman. Only the
        // channel changes for yrts01, where the login button is invisible.
        assertEquals(R.drawable.img_head_woman, head(elsewhere))
        assertEquals(View.INVISIBLE, mine("yrts01", guest).findViewById<View>(R.id.btnLogin).visibility)
    }

    @Test
    fun userInfoWithErrorIsIgnoredAndStateEventRedrawsAViewThatStays() {
        // Set before launch so that UserInfoEvent holds an old value, which the wait below can
        // tell apart from the new reply.
        UserInfoEvent.value = UserInfoEntity(errorCode = 2)
        val activity = mine("xxcj", UserInfoEntity(user_name = "小明", gender = 1))
        // This device has no users entry, and the reply arrives with errorCode 1; it is posted but
        // not stored.
        waitFor { UserInfoEvent.value?.errorCode == 1 }
        idle()
        // The head stays on the placeholder for gender 1 and the stored name is unchanged, so an
        // error reply changes neither.
        assertEquals(R.drawable.img_head_man, head(activity))
        assertEquals("小明", Constants.getUserInfo()!!.user_name)
        Constants.saveUserInfo(UserInfoEntity(user_name = "小红"))
        // Setting the value on the main thread delivers it to active observers at once, and the
        // screen then shows the newly saved name.
        UserStateEvent.value = 1
        waitFor { activity.findViewById<TextView>(R.id.tvUsername).text.toString() == "小红" }

        val crashes = mutableListOf<Throwable>()
        // Collects exceptions thrown on the main thread instead of letting the first one end the
        // run.
        Thread.currentThread().setUncaughtExceptionHandler { _, e -> crashes += e }
        UserStateEvent.value = 2
        // The fragment is detached right after a state event, so any work that event started
        // finishes without a view; settle gives that work time to run.
        activity.supportFragmentManager.run { beginTransaction().detach(fragments.single { it is HwMyFragment }).commitNow() }
        settle()
        Thread.currentThread().uncaughtExceptionHandler = null
        // Nothing may have thrown while the view was gone.
        assertEquals(emptyList<Throwable>(), crashes)
    }

    @Test
    fun entriesNavigateThroughARouter() {
        // Only these paths are registered for the other modules.
        route("module_task", "/module_task/page" to Page::class.java)
        route("module_mine", "/module_mine/setting" to Setting::class.java, "/module_mine/login" to Login::class.java,
            "/module_mine/mycenter" to Center::class.java)
        // No user is passed and the channel is hw01.
        val other = mine("hw01", null)
        assertEquals("Page", tap(other, R.id.llService))
        // The service entry passes show_toolbar, title and url as extras.
        val extras = Probe.opened[0].second!!
        assertTrue(extras.getBoolean("show_toolbar"))
        assertEquals("在线客服", extras.getString("title"))
        assertTrue(extras.getString("url")!!.startsWith("https://ykf-webchat.7moor.com/wapchat.html"))
        assertEquals("Setting", tap(other, R.id.llSetting))
        // On hw01, the head and the login button open nothing.
        assertEquals(null, tap(other, R.id.ivHead))
        assertEquals(null, tap(other, R.id.btnLogin))

        // On yrts01, both the head and the login button of a guest open the login route.
        val yrts = mine("yrts01", UserInfoEntity(user_name = "游客"))
        assertEquals("Login", tap(yrts, R.id.ivHead))
        assertEquals("Login", tap(yrts, R.id.btnLogin))
        // The user is saved without a relaunch or an event, yet the head now opens the mycenter
        // route, so the fragment reads the stored user when tapped.
        Constants.saveUserInfo(UserInfoEntity(user_name = "小明", is_guest = 0))
        assertEquals("Center", tap(yrts, R.id.ivHead))
    }

    @Test
    fun serviceEntryFollowsChannel() {
        // qsct01 hides the service entry, and xxcj shows it with no click listener.
        assertEquals(View.GONE, mine("qsct01", null).findViewById<View>(R.id.llService).visibility)
        val xxcj = mine("xxcj", null).findViewById<View>(R.id.llService)
        assertEquals(View.VISIBLE, xxcj.visibility)
        assertFalse(xxcj.hasOnClickListeners())
    }
}
