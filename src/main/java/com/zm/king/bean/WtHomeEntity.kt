/*
 * Holds one home list item: image resource, title, music link, and a mutable play flag.
 */
package com.zm.king.bean

data class WtHomeEntity(val id: Int, val img_res: Int, val title: String, val music_url: String, var isplay: Boolean = false)
