/*
 * The body posted to report/back_play: the plays plus device_id, id_type and channel.
 */
package entity

data class ItemBackPlay(val album_id: Long, val track_id: Long, val played_at: Long)

data class BackPlayEntity(val list: List<ItemBackPlay>, val device_id: String?, val id_type: String, val channel: String)
