/*
 * Browse records for the back_album report. The list is declared with the base type, and List is
 * covariant, so a List<ItemBackAlbum> read from QmctDbWorkHelper can be passed straight in.
 */
package entity

open class BaseItemBackAlbum {
    var album_id: Long = 0
    var browsed_at: Long = 0
}

class ItemBackAlbum : BaseItemBackAlbum() {
    var track_id: Long = 0
}

data class BackAlbumEntity(val list: List<BaseItemBackAlbum>, val device_id: String?, val id_type: String, val channel: String)
