/*
 * Immutable value holding one song's title, author and lyrics text.
 */
package com.zm.king.bean

data class WtLyricsEntity(val songtitle: String, val author: String, val lyrics: String)
