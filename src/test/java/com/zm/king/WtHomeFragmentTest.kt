/*
 * Tests for the home screen, WtHomeFragment. It has a three-page BGABanner of sound grids played
 * through StarrySky, and a lyrics list kept as JSON under wt_lyrics_list in Kue.sp, with a dialog
 * for adding entries. Pages are found by their data rather than by child order. Each tap is
 * followed by an idle, so that posted updates land before the checks.
 */
package com.zm.king

import android.app.Dialog
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.idle
import app.launch
import cn.bingoogolapple.bgabanner.BGABanner
import com.google.gson.Gson
import com.lzx.starrysky.StarrySky
import com.ys.peaswalk.R
import com.zm.base.Kue
import com.zm.king.adapter.WtHomeAdapter
import com.zm.king.adapter.WtHomeLyricsAdapter
import com.zm.king.bean.WtLyricsEntity
import configs.sp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class WtHomeFragmentTest {

    /**
     * The lyrics JSON as the app stored it, or null before anything is saved.
     */
    private val stored get() = Kue.kue.sp.getString("wt_lyrics_list", null)

    /** The banner's grid for page 0, 1 or 2, after showing that page. */
    private fun page(banner: BGABanner, index: Int): RecyclerView {
        banner.currentItem = index
        idle()
        return (0 until banner.childCount).map { banner.getChildAt(it) as RecyclerView }
            .first { (it.adapter as WtHomeAdapter).data[0].id / 10 == index + 1 }
    }

    /**
     * The position must already be laid out, or the !! throws.
     */
    private fun item(grid: RecyclerView, position: Int) = grid.findViewHolderForAdapterPosition(position)!!.itemView

    private fun icon(grid: RecyclerView, position: Int) =
        shadowOf(item(grid, position).findViewById<ImageView>(R.id.iv_play).drawable).createdFromResId

    @Test
    fun soundsPlayOneAtATimeAcrossPages() {
        // Every media source reports a duration of 1000 ms and prepares with no delay, so playback
        // starts within one idle.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
        val banner = launch().findViewById<BGABanner>(R.id.banner_home)
        // Six items per page, each with a music image; all 18 titles must differ.
        val titles = (0..2).flatMap { index ->
            val grid = page(banner, index)
            (0 until 6).map { item(grid, it) }.onEach {
                assertTrue(it.findViewById<ImageView>(R.id.iv_music).drawable != null)
            }.map { it.findViewById<TextView>(com.zm.share.R.id.tv_title).text.toString() }
        }
        assertEquals(18, titles.toSet().size)

        val first = page(banner, 0)
        // Position 2 on page 0 plays song 13, and its icon switches to pause.
        item(first, 2).performClick()
        idle()
        assertEquals(R.drawable.wt_svg_pause, icon(first, 2))
        assertEquals("13", StarrySky.with().song!!.songId)
        assertEquals("https://media.example/uploads/voices/古典.mp3", StarrySky.with().song!!.songUrl)

        // Starting a sound on page 1 replaces the one on page 0, and page 0's icon returns to
        // play, so only one sound plays across all pages.
        val second = page(banner, 1)
        item(second, 2).performClick()
        idle()
        assertEquals("23", StarrySky.with().song!!.songId)
        assertEquals(R.drawable.wt_svg_pause, icon(second, 2))
        assertEquals(R.drawable.wt_svg_play, icon(page(banner, 0), 2))

        // Tapping the playing item again stops it: there is no current song and the icon shows
        // play.
        item(page(banner, 1), 2).performClick()
        idle()
        assertNull(StarrySky.with().song)
        assertEquals(R.drawable.wt_svg_play, icon(page(banner, 1), 2))
    }

    @Test
    fun bannerTapToastsThePage() {
        val banner = launch().findViewById<BGABanner>(R.id.banner_home)
        // A tap on page 1 shows a toast naming that page's index.
        page(banner, 1).performClick()
        assertEquals("点击了1", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun firstRunShowsAndStoresTheDefaultLyrics() {
        // With nothing stored, the five default lyrics show and are written back in the same
        // order.
        val list = launch().findViewById<RecyclerView>(R.id.rv_lyrics)
        assertEquals(5, list.adapter!!.itemCount)
        val saved = Gson().fromJson(stored, Array<WtLyricsEntity>::class.java)
        assertEquals(listOf("和你", "断线", "不远", "怎么了", "等你不等你"), saved.map { it.songtitle })
    }

    @Test
    fun laterRunShowsTheStoredLyrics() {
        // A stored list, here with one entry, replaces the defaults entirely.
        Kue.kue.sp.edit().putString("wt_lyrics_list", Gson().toJson(listOf(WtLyricsEntity("晴天", "周杰伦", "故事的小黄花")))).commit()
        val list = launch().findViewById<RecyclerView>(R.id.rv_lyrics)
        assertEquals(listOf("晴天"), (list.adapter as WtHomeLyricsAdapter).data.map { it.songtitle })
    }

    private fun openAddDialog(activity: android.app.Activity): Dialog {
        activity.findViewById<ImageView>(R.id.iv_lyrics_add).performClick()
        // The add icon opens a dialog, and Robolectric keeps track of the latest one.
        return ShadowDialog.getLatestDialog()
    }

    private fun fill(dialog: Dialog, title: String, author: String, lyrics: String) {
        dialog.findViewById<EditText>(R.id.et_songtitle).setText(title)
        dialog.findViewById<EditText>(R.id.et_author).setText(author)
        dialog.findViewById<EditText>(R.id.et_lyrics).setText(lyrics)
        // Save is tapped only after all three fields are set.
        dialog.findViewById<TextView>(R.id.tv_save).performClick()
    }

    @Test
    fun addDialogSavesLyricsFirst() {
        val activity = launch()
        val dialog = openAddDialog(activity)
        // The title is padded with spaces to check that it is trimmed.
        fill(dialog, " 晴天 ", "周杰伦", "故事的小黄花")
        idle()
        assertFalse(dialog.isShowing)
        val adapter = activity.findViewById<RecyclerView>(R.id.rv_lyrics).adapter as WtHomeLyricsAdapter
        // The trimmed entry goes first: the list grows from five to six items and the stored JSON
        // starts with it.
        assertEquals(WtLyricsEntity("晴天", "周杰伦", "故事的小黄花"), adapter.data[0])
        assertEquals(6, adapter.data.size)
        assertEquals("晴天", Gson().fromJson(stored, Array<WtLyricsEntity>::class.java)[0].songtitle)
    }

    @Test
    fun addDialogRefusesBlankFieldsAndCloses() {
        val activity = launch()
        val before = stored
        val dialog = openAddDialog(activity)
        // An author of only spaces counts as blank.
        fill(dialog, "晴天", "   ", "故事的小黄花")
        // The dialog stays open, the list keeps five items and storage is unchanged; only the
        // close icon dismisses it.
        assertEquals("请将信息填写完整", ShadowToast.getTextOfLatestToast())
        assertTrue(dialog.isShowing)
        assertEquals(5, activity.findViewById<RecyclerView>(R.id.rv_lyrics).adapter!!.itemCount)
        assertEquals(before, stored)
        dialog.findViewById<ImageView>(com.zm.share.R.id.iv_close).performClick()
        assertFalse(dialog.isShowing)
    }
}
