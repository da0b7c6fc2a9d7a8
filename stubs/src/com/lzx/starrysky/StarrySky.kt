/*
 * Stand-in for StarrySky's player, which no registry here serves: with() is the player,
 * playMusicByInfo(song) plays the song's URL, stopMusic() stops. It hands on to MediaPlayer.
 */
package com.lzx.starrysky

import android.media.MediaPlayer

class StarrySky private constructor() {

    private var player: MediaPlayer? = null

    /**
     * The song playing, null when stopped.
     */
    var song: SongInfo? = null
        private set

    fun playMusicByInfo(songInfo: SongInfo) {
        stopMusic()
        player = MediaPlayer().apply {
            setDataSource(songInfo.songUrl)
            setOnPreparedListener { it.start() }
            prepareAsync()
        }
        song = songInfo
    }

    fun stopMusic() {
        player?.release()
        player = null
        song = null
    }

    companion object {
        private val instance = StarrySky()

        fun with() = instance
    }
}
