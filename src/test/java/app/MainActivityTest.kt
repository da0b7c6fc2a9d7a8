/*
 * A smoke test of the start screen and of routing under Robolectric. After launch only the home
 * fragment may be unhidden, and banner_home must be shown, which requires it and every ancestor to
 * be visible. The last two checks ask ARouter directly, so they test the route table rather than
 * the fragments already in the activity.
 */
package app

import com.alibaba.android.arouter.launcher.ARouter
import com.ys.peaswalk.R
import com.zm.king.HwMyFragment
import com.zm.king.WtHomeFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun startShowsHomeAndRoutesBothScreens() {
        val activity = launch()
        // Mine is in the fragment list too, but hidden, so the filter leaves only home.
        val shown = activity.supportFragmentManager.fragments.filter { !it.isHidden }
        assertEquals(listOf(WtHomeFragment::class.java), shown.map { it.javaClass })
        assertTrue(activity.findViewById<android.view.View>(R.id.banner_home).isShown)
        assertTrue(ARouter.getInstance().build("/module_flavor/home").navigation() is WtHomeFragment)
        assertTrue(ARouter.getInstance().build("/module_hw/mine").navigation() is HwMyFragment)
    }
}
