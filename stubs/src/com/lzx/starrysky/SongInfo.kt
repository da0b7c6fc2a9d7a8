/*
 * Stand-in for StarrySky's SongInfo, which no registry here serves: the members this app sets.
 */
package com.lzx.starrysky

class SongInfo {
    var songId: String = ""
    var songUrl: String = ""
}
