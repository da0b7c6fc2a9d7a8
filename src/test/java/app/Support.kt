/*
 * Helpers shared by the Robolectric tests. The main looper is paused, so posted work runs only
 * when a test idles it. settle and waitFor add real sleeps, because requests and image loads run
 * on other threads and post back. startServer uses commit, so the new server_base_url is written
 * before the test goes on, and ServerConfig reads that key first.
 */
package app

import android.os.Looper
import com.zm.base.Kue
import configs.sp
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import server.StubServer
import java.time.Duration

/** Points the app at a new server stand-in. */
fun startServer() = StubServer().also { Kue.kue.sp.edit().putString("server_base_url", it.baseUrl).commit() }

/** Starts the app from its launcher activity. */
fun launch(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { idle() }

/** Runs the main looper for a frame's time, so that traversals and delayed posts run too. */
fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))

/** Runs the main looper for a second, so that work on other threads can finish and post back. */
fun settle() = repeat(20) { Thread.sleep(50); idle() }

/** Runs the main looper until the condition holds, for work on other threads. */
fun waitFor(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 30_000
    while (!condition()) {
        // check throws IllegalStateException with "timed out" once 30 seconds pass without the
        // condition holding.
        check(System.currentTimeMillis() < end) { "timed out" }
        // Sleeping gives IO threads real time, and idle then runs whatever they posted.
        Thread.sleep(20)
        idle()
    }
}
