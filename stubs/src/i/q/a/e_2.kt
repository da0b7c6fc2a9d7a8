/*
 * Stand-in for StarrySky's player, which no registry here serves, under the name this app calls:
 * v0() is the player, S(song) plays the song's URL, P() stops. It hands on to MediaPlayer.
 */
package i.q.a

import android.media.MediaPlayer
import com.lzx.starrysky.SongInfo

class e_2 private constructor() {

    private var player: MediaPlayer? = null

    /**
     * The song playing, null when stopped.
     */
    var song: SongInfo? = null
        private set

    fun S(songInfo: SongInfo) {
        P()
        player = MediaPlayer().apply {
            setDataSource(songInfo.songUrl)
            setOnPreparedListener { it.start() }
            prepareAsync()
        }
        song = songInfo
    }

    fun P() {
        player?.release()
        player = null
        song = null
    }

    companion object {
        private val instance = e_2()

        fun v0() = instance
    }
}
