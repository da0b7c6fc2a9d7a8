/*
 * Shows a home screen with a three-page banner of sound grids and a horizontal row of lyric cards,
 * and plays the chosen sound through StarrySky. When the fragment first becomes visible, the lyric
 * list is read as JSON from shared preferences, or seeded from defaultLyrics and written back;
 * then the lyric row and the banner are built. Each banner page shows one voiceGroups list in its
 * own adapter. A tap clears isplay on every other entity, toggles the tapped one and refreshes all
 * three adapters, so at most one item shows as playing. Lyrics added in the dialog go to the front
 * of the adapter, and the adapter's whole list is saved again under the same key.
 */
package com.zm.king

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.bingoogolapple.bgabanner.BGABanner
import com.alibaba.android.arouter.facade.annotation.Route
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lzx.starrysky.SongInfo
import com.lzx.starrysky.StarrySky
import com.ys.peaswalk.R
import com.zm.base.BaseFragment
import com.zm.base.Kue
import com.zm.king.adapter.WtHomeAdapter
import com.zm.king.adapter.WtHomeLyricsAdapter
import com.zm.king.bean.WtHomeEntity
import com.zm.king.bean.WtLyricsEntity
import configs.sp

/**
 * ARouter finds this fragment by the path string below, so that string is the lookup key for
 * navigation.
 */
@Route(path = "/module_flavor/home")
class WtHomeFragment : BaseFragment() {

    /**
     * Stays null until onFragmentFirstVisible looks it up in the inflated layout.
     */
    private var banner: BGABanner? = null
    private var lyricsRecycler: RecyclerView? = null
    private var lastPosition: Int = 0
    //选择的id
    private var selectedId: Int = 0
    /**
     * One Gson instance both reads and writes the stored lyric JSON, so both sides use the same
     * format.
     */
    private var gson: Gson = Gson()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.wt_fragment_home, container, false)
    }


    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        // The same key is written in showAddLyricsDialog, so the two must stay identical.
        val lyricsStr = Kue.kue.sp.getString("wt_lyrics_list", "")
        // A missing or empty value, as on first launch, seeds the defaults and stores them, so
        // later launches take the else branch.
        if (lyricsStr.isNullOrEmpty()) {
            lyrics = defaultLyrics
            val editor = Kue.kue.sp.edit()
            editor.putString("wt_lyrics_list", gson.toJson(lyrics))
            editor.apply()
        } else {
            // The TypeToken keeps the generic element type; without it Gson would not build
            // WtLyricsEntity objects for the list.
            lyrics = gson.fromJson(lyricsStr, object : TypeToken<List<WtLyricsEntity>>() {}.type)
        }
        // view is only non-null after onCreateView has returned, which these lookups rely on.
        banner = view?.findViewById(R.id.banner_home)

        //歌词列表
        lyricsRecycler = view?.findViewById(R.id.rv_lyrics)
        //添加歌词
        view?.findViewById<AppCompatImageView>(R.id.iv_lyrics_add)?.setOnClickListener {
            showAddLyricsDialog()
        }
        lyricsRecycler?.apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            isNestedScrollingEnabled = false
            adapter = lyricsAdapter
        }
        // The adapter is attached above before its data is set.
        lyricsAdapter.setList(lyrics)
        //初始化轮播图
        setupBanner()
    }

    /**
     * bannerViews is never cleared, so a second call would append three more pages after the first
     * three.
     */
    private fun setupBanner() {
        // 每页一个三列宫格，共三页
        for (i in 0..2) {
            val view: View = View.inflate(context, R.layout.wt_item_home, null)
            val homeRecycler = view.findViewById<RecyclerView>(R.id.rv_home)
            // The loop index picks both the adapter and the voiceGroups entry; for example, i = 1
            // pairs secondAdapter with the sounds whose ids are 21 to 26.
            when (i) {
                0 -> bindGrid(i, homeRecycler, firstAdapter)
                1 -> bindGrid(i, homeRecycler, secondAdapter)
                else -> bindGrid(i, homeRecycler, thirdAdapter)
            }
            //添加页面
            bannerViews.add(view)
        }
        // The banner gets its pages only after all three have been built.
        banner?.setData(bannerViews)
        banner?.setDelegate(BannerToastListener.getInstance())
    }

    /**
     * With three columns and six entries per group, each page shows two full rows.
     */
    private fun bindGrid(i: Int, recyclerView: RecyclerView, adapter: WtHomeAdapter) {
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = GridLayoutManager(recyclerView.context, 3)
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.adapter = adapter
        //点击切换播放
        adapter.setOnItemClickListener { _, _, position ->
            selectedId = adapter.data[position].id
            //1.先去除所有其他的item的播放状态
            for (datas in voiceGroups) {
                // Every page is scanned, because the item that is currently playing may sit on a
                // different page from the one tapped.
                for (entity in datas) {
                    // The tapped entity is skipped so togglePlay can still see its old state.
                    // Example: with 12 playing, tapping 23 clears 12 and starts 23; tapping 23
                    // again leaves it set here, so togglePlay stops it.
                    if (entity.id != selectedId) {
                        entity.isplay = false
                    }
                }
            }
            //2.再点击播放效果
            togglePlay(adapter.data[position])
            //3.刷新页面
            firstAdapter.notifyDataSetChanged()
            // All three adapters are refreshed because a cleared flag may belong to a page other
            // than the tapped one.
            secondAdapter.notifyDataSetChanged()
            thirdAdapter.notifyDataSetChanged()
        }
        adapter.setList(voiceGroups[i])
    }

    // BGABanner需要的页面
    private val bannerViews = ArrayList<View>()

    /**
     * Lazy creation means each adapter exists from its first use in bindGrid or in a click
     * listener, and the same instance is reused afterwards.
     */
    private val firstAdapter by lazy { WtHomeAdapter() }

    private val secondAdapter by lazy { WtHomeAdapter() }

    private val thirdAdapter by lazy { WtHomeAdapter() }
    private val lyricsAdapter by lazy { WtHomeLyricsAdapter() }

    /**
     * Three groups of six sounds, one group per banner page; the tens digit of each id matches the
     * page (1x, 2x, 3x). Ids must be unique across groups, since playing state is cleared by id.
     */
    private var voiceGroups = listOf(
        listOf(
            WtHomeEntity(
                11,
                R.mipmap.wt_home_banner1,
                "翻抽屉",
                "https://media.example/uploads/voices/翻抽屉.mp3"
            ),
            WtHomeEntity(
                12,
                R.mipmap.wt_home_banner2,
                "风铃编钟",
                "https://media.example/uploads/voices/风铃编钟.mp3"
            ),
            WtHomeEntity(
                13,
                R.mipmap.wt_home_banner3,
                "古典",
                "https://media.example/uploads/voices/古典.mp3"
            ),
            WtHomeEntity(
                14,
                R.mipmap.wt_home_banner4,
                "火焰",
                "https://media.example/uploads/voices/火焰.mp3"
            ),
            WtHomeEntity(
                15,
                R.mipmap.wt_home_banner5,
                "寂静夏夜",
                "https://media.example/uploads/voices/寂静夏夜.mp3"
            ),
            WtHomeEntity(
                16,
                R.mipmap.wt_home_banner6,
                "搅拌食物",
                "https://media.example/uploads/voices/搅拌食物.mp3"
            )
        ),
        listOf(
            WtHomeEntity(
                21,
                R.mipmap.wt_home_banner7,
                "美好世界",
                "https://media.example/uploads/voices/美好世界.mp3"
            ),
            WtHomeEntity(
                22,
                R.mipmap.wt_home_banner8,
                "秋意",
                "https://media.example/uploads/voices/秋意.mp3"
            ),
            WtHomeEntity(
                23,
                R.mipmap.wt_home_banner9,
                "柔软钢琴",
                "https://media.example/uploads/voices/柔软钢琴.mp3"
            ),
            WtHomeEntity(
                24,
                R.mipmap.wt_home_banner10,
                "水潺潺",
                "https://media.example/uploads/voices/水潺潺.mp3"
            ),
            WtHomeEntity(
                25,
                R.mipmap.wt_home_banner11,
                "水滴",
                "https://media.example/uploads/voices/水滴.mp3"
            ),
            WtHomeEntity(
                26,
                R.mipmap.wt_home_banner12,
                "水气泡",
                "https://media.example/uploads/voices/水气泡.mp3"
            )
        ),
        listOf(
            WtHomeEntity(
                31,
                R.mipmap.wt_home_banner13,
                "寺庙钟声",
                "https://media.example/uploads/voices/寺庙钟声.mp3"
            ),
            WtHomeEntity(
                32,
                R.mipmap.wt_home_banner14,
                "微风",
                "https://media.example/uploads/voices/微风.mp3"
            ),
            WtHomeEntity(
                33, R.mipmap.wt_home_banner15, "细雨",
                "https://media.example/uploads/voices/细雨.mp3"
            ),
            WtHomeEntity(
                34,
                R.mipmap.wt_home_banner16,
                "仙气丛林",
                "https://media.example/uploads/voices/仙气丛林.mp3"
            ),
            WtHomeEntity(
                35,
                R.mipmap.wt_home_banner17,
                "岩石河流",
                "https://media.example/uploads/voices/岩石河流.mp3"
            ),
            WtHomeEntity(
                36,
                R.mipmap.wt_home_banner18,
                "天空灰",
                "https://media.example/uploads/voices/天空灰.mp3"
            )
        )
    )

    /**
     * Used only when no stored list exists; after that the stored JSON replaces it.
     */
    private var defaultLyrics = listOf(
        WtLyricsEntity(
            "和你",
            "余佳运",
            "看最长的电影 听动人的旋律\n是因为你和我\n会陪你到下个世纪\n那是多么的幸运"
        ),
        WtLyricsEntity(
            "断线",
            "Shang/lil sophy",
            "Baby i know l`ve done you\nwrong\ni can hear it in your songs\ni can see it on your face"
        ),
        WtLyricsEntity(
            "不远",
            "万玲琳",
            "他戴着她的心愿早起晚睡\n等回电变成她普通的消遣\n讲好互为最佳人选\n脾气要收敛"
        ),
        WtLyricsEntity(
            "怎么了",
            "周兴哲",
            "怎么能轻易说要结束\n怎么会让你抱着我哭\n太努力的我们最后用力给祝福\n怎么看你笑着 我缺心如刀割"
        ),
        WtLyricsEntity(
            "等你不等你",
            "谭咏麟",
            "而一息间心有千百万疑问\n无限可能等你不等你\n这北风中千个心意未能定\n宁愿冬眠今世不想你"
        ),
    )

    /**
     * BGABanner 点击条目时弹出提示
     */
    internal class BannerToastListener<V, M> :
        BGABanner.Delegate<View, Any> {
        // position is the zero-based index of the clicked banner page.
        override fun onBannerItemClick(
            banner: BGABanner,
            itemView: View,
            model: Any?,
            position: Int
        ) {
            Toast.makeText(banner.getContext(), "点击了$position", Toast.LENGTH_SHORT).show()
        }

        companion object {
            /**
             * Returns a new listener on every call.
             */
            fun getInstance(): BannerToastListener<View, Any> {
                return BannerToastListener()
            }
        }
    }


    /**
     * Set once in onFragmentFirstVisible; additions made later go to lyricsAdapter.data, not to
     * this list.
     */
    private var lyrics: List<WtLyricsEntity> = ArrayList()

    private fun showAddLyricsDialog() {
        // The dialog is built on each call, so fields always start empty.
        val dialog = Dialog(context, com.zm.share.R.style.DialogCommon)
        val dv = LayoutInflater.from(context).inflate(R.layout.wt_dialog_add, null)
        val edSongTitle = dv.findViewById<AppCompatEditText>(R.id.et_songtitle)
        val edAuthor = dv.findViewById<AppCompatEditText>(R.id.et_author)
        val edLyrics = dv.findViewById<AppCompatEditText>(R.id.et_lyrics)
        dialog.setContentView(dv)
        //关闭
        dv.findViewById<AppCompatImageView>(com.zm.share.R.id.iv_close).setOnClickListener { dialog.dismiss() }
        //保存
        dv.findViewById<AppCompatTextView>(R.id.tv_save).setOnClickListener {
            val edSongTitleS = edSongTitle.text.toString().trim()
            val edAuthorS = edAuthor.text.toString().trim()
            val edLyricsS = edLyrics.text.toString().trim()
            // Fields are trimmed first, so input made only of spaces counts as empty and shows the
            // toast instead.
            if (edSongTitleS.isNotEmpty() && edAuthorS.isNotEmpty() && edLyricsS.isNotEmpty()) {
                // Inserting at index 0 shows the newest lyric first.
                lyricsAdapter.addData(0, WtLyricsEntity(edSongTitleS, edAuthorS, edLyricsS))
                val editor = Kue.kue.sp.edit()
                // The whole adapter list is stored, so the saved order matches the displayed
                // order, newest first.
                editor.putString("wt_lyrics_list", gson.toJson(lyricsAdapter.data))
                editor.apply()
                // Scrolls back to the start so the new card is visible.
                lyricsRecycler?.scrollToPosition(0)
                dialog.dismiss()
            } else {
                "请将信息填写完整".toast()
            }
        }
        dialog.show()
    }

    /**
     * The flag changes before the player call, so the grid shows the new state once the caller
     * refreshes the adapters.
     */
    private fun togglePlay(voiceEntity: WtHomeEntity) {
        if (voiceEntity.isplay) {
            voiceEntity.isplay = false
            // stopMusic is called with no song id, so it ends whatever StarrySky is playing.
            StarrySky.with().stopMusic()
        } else {
            voiceEntity.isplay = true
            val songInfo = SongInfo()
            // The numeric id becomes the song id as text; for example, id 23 becomes "23".
            songInfo.songId = "${voiceEntity.id}"
            songInfo.songUrl = voiceEntity.music_url
            StarrySky.with().playMusicByInfo(songInfo)
        }
    }
}
