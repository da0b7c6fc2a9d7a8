/*
 * Queues browse and play records in a local SQLite database until they are reported. Every public
 * call opens a new SQLiteOpenHelper through db(), runs one statement and closes the helper, so no
 * connection is held between calls. Rows come back in id order, which is insertion order, so
 * delete(count) removes exactly the rows a query listed first, as long as nothing else deleted
 * rows in between.
 */
package helpers

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import app.MyApplication
import entity.ItemBackAlbum
import entity.ItemBackPlay

/**
 * The browse and play rows waiting to be reported, oldest first.
 */
object QmctDbWorkHelper {

    private const val BACK_ALBUM = "back_album"
    private const val BACK_PLAY = "back_play"

    /**
     * onCreate runs only when qmct.db doesn't exist yet. AUTOINCREMENT keeps ids rising even after
     * deletes, which the oldest-first order relies on.
     */
    private class Helper(context: Context) : SQLiteOpenHelper(context, "qmct.db", null, 1) {
        override fun onCreate(db: SQLiteDatabase) {
            db.execSQL("CREATE TABLE $BACK_ALBUM (id INTEGER PRIMARY KEY AUTOINCREMENT, album_id INTEGER, track_id INTEGER, browsed_at INTEGER)")
            db.execSQL("CREATE TABLE $BACK_PLAY (id INTEGER PRIMARY KEY AUTOINCREMENT, album_id INTEGER, track_id INTEGER, played_at INTEGER)")
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
    }

    /**
     * The helper is closed right after the block, which also closes the database. The block's
     * result therefore must not keep a cursor or the database, which is why query copies the rows
     * into a list.
     */
    private fun <T> db(block: (SQLiteDatabase) -> T): T = Helper(MyApplication.getContext()).use { block(it.writableDatabase) }

    /**
     * Rows are sorted by id ascending. generateSequence stops at the first null, so row must never
     * return null; three rows give three items in insertion order.
     */
    private fun <T> query(table: String, row: (Cursor) -> T): List<T> = db {
        it.query(table, null, null, null, null, null, "id").use { cursor ->
            generateSequence { if (cursor.moveToNext()) row(cursor) else null }.toList()
        }
    }

    /**
     * The new row's id, -1 when it can't be inserted.
     */
    private fun insert(table: String, vararg values: Pair<String, Long>): Long = db {
        it.insert(table, null, ContentValues().apply { values.forEach { (column, value) -> put(column, value) } })
    }

    /**
     * Deletes the oldest count rows.
     */
    private fun delete(table: String, count: Int): Int = db {
        // count is bound as text into LIMIT. With 25 rows and a count of 10, the 10 smallest ids
        // are deleted and 15 remain. A count above the number of rows empties the table. The
        // result is the number of rows deleted.
        it.delete(table, "id IN (SELECT id FROM $table ORDER BY id LIMIT ?)", arrayOf(count.toString()))
    }

    fun insertBackAlbum(item: ItemBackAlbum): Long =
        insert(BACK_ALBUM, "album_id" to item.album_id, "track_id" to item.track_id, "browsed_at" to item.browsed_at)

    /**
     * getColumnIndexOrThrow throws IllegalArgumentException if a column is missing.
     */
    fun queryBackAlbums(): List<ItemBackAlbum> = query(BACK_ALBUM) {
        ItemBackAlbum().apply {
            album_id = it.getLong(it.getColumnIndexOrThrow("album_id"))
            track_id = it.getLong(it.getColumnIndexOrThrow("track_id"))
            browsed_at = it.getLong(it.getColumnIndexOrThrow("browsed_at"))
        }
    }

    fun deleteBackAlbums(count: Int): Int = delete(BACK_ALBUM, count)

    fun insertBackPlay(item: ItemBackPlay): Long =
        insert(BACK_PLAY, "album_id" to item.album_id, "track_id" to item.track_id, "played_at" to item.played_at)

    fun queryBackPlays(): List<ItemBackPlay> = query(BACK_PLAY) {
        // The arguments follow the constructor order of ItemBackPlay: album_id, track_id,
        // played_at.
        ItemBackPlay(
            it.getLong(it.getColumnIndexOrThrow("album_id")),
            it.getLong(it.getColumnIndexOrThrow("track_id")),
            it.getLong(it.getColumnIndexOrThrow("played_at"))
        )
    }

    fun deleteBackPlays(count: Int): Int = delete(BACK_PLAY, count)
}
