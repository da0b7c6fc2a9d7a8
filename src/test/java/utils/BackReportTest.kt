/*
 * Checks that addBackAlbum and addBackPlay keep rows in QmctDbWorkHelper until ten are held, then
 * send them as one upload tagged with a device id. Rows are deleted only once the server accepts
 * it. The id comes from the Settings ANDROID_ID, or from the stored OAID, which wins when both are
 * set.
 */
package utils

import android.provider.Settings
import app.startServer
import com.google.gson.JsonObject
import com.zm.base.Kue
import configs.sp
import entity.ItemBackAlbum
import entity.ItemBackPlay
import helpers.QmctDbWorkHelper
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BackReportTest {

    private val server = startServer()

    private fun androidId(id: String?) = Settings.Secure.putString(Kue.kue.context.contentResolver, Settings.Secure.ANDROID_ID, id)

    /**
     * browsed_at is 1000 plus the id, so album 1 is the oldest (1001) and album 10 the newest
     * (1010).
     */
    private fun album(id: Long, track: Long) = ItemBackAlbum().apply { album_id = id; track_id = track; browsed_at = 1000 + id }

    private fun JsonObject.rows() = getAsJsonArray("list").map { it.asJsonObject }

    @Test
    fun albumBrowsesGoUpOldestFirstOnceABatchIsStored() {
        androidId("device1")
        // Nine rows, below the batch of ten, so nothing is sent. Album 1 gets track 0, the rest
        // 100 plus their id.
        runBlocking { (1L..9).forEach { addBackAlbum(album(it, if (it == 1L) 0 else 100 + it)) } }
        assertTrue(server.uploads.isEmpty())
        runBlocking { addBackAlbum(album(10, 110)) }
        val body = server.uploads["/report/back_album"]!!.single()
        assertEquals(listOf("device1", "Android_ID", "xxcj"), listOf("device_id", "id_type", "channel").map { body[it].asString })
        val rows = body.rows()
        assertEquals((1L..10).toList(), rows.map { it["album_id"].asLong })
        // Album 1's track_id of 0 is left out of its row, while album 2 keeps 102.
        assertEquals(setOf("album_id", "browsed_at"), rows[0].keySet())
        assertEquals(102L, rows[1]["track_id"].asLong)
        assertEquals(0, QmctDbWorkHelper.queryBackAlbums().size)
        server.close()
    }

    @Test
    fun playsGoUpWithAValidOaid() {
        androidId("device1")
        Kue.kue.sp.edit().putString("oaid", "5f3e0a2c-0000-4d1b").commit()
        runBlocking { (1L..10).forEach { addBackPlay(ItemBackPlay(7, it, 2000 + it)) } }
        val body = server.uploads["/report/back_play"]!!.single()
        // With both ids present the OAID is sent, tagged OAID.
        assertEquals(listOf("5f3e0a2c-0000-4d1b", "OAID"), listOf("device_id", "id_type").map { body[it].asString })
        assertEquals((1L..10).toList(), body.rows().map { it["track_id"].asLong })
        assertEquals(0, QmctDbWorkHelper.queryBackPlays().size)
        server.close()
    }

    @Test
    fun refusedOrFailedUploadsKeepTheRows() {
        androidId(null)
        // No Android ID and this OAID: the test expects no upload and all ten rows kept.
        Kue.kue.sp.edit().putString("oaid", "00000000-0000-0000").commit()
        runBlocking { (1L..10).forEach { addBackPlay(ItemBackPlay(7, it, 2000 + it)) } }
        assertFalse(server.uploads.containsKey("/report/back_play"))
        assertEquals(10, QmctDbWorkHelper.queryBackPlays().size)
        // Closing the server makes the album upload fail, and its ten rows stay stored too.
        server.close()
        runBlocking { (1L..10).forEach { addBackAlbum(album(it, 2)) } }
        assertEquals(10, QmctDbWorkHelper.queryBackAlbums().size)
    }
}
