/*
 * Builds the personal-center screen: the first time the fragment becomes visible it asks the view
 * model for user info, subscribes to user events and wires the clicks. renewUserUI reads the user
 * on the IO dispatcher and applies the head image, login button and name on the main thread.
 * UserStateEvent reruns that refresh, while UserInfoEvent only swaps the head image. Channel text
 * from Constants decides whether the service row shows and is clickable, and whether the head and
 * login button respond. observeData and initView both call requireView, so they must run after
 * onCreateView has inflated the layout.
 */
package com.zm.king

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.facade.annotation.Route
import com.hme.module.mine.viewmodel.UserInfoViewModel
import com.zm.base.BaseFragment
import com.zm.base.ext.gone
import com.zm.base.ext.hide
import com.zm.base.ext.loadImage
import com.zm.base.ext.show
import com.zm.module_hw.R
import configs.Constants
import entity.UserInfoEntity
import events.UserInfoEvent
import events.UserStateEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 个人中心
 */
@Route(path = "/module_hw/mine")
class HwMyFragment : BaseFragment() {

    // Runs the block only for the "yrts" and "qsct" channels
    private fun runIfAllowed(block: () -> Unit) {
        // Matching ignores case and finds the text anywhere in the channel, so a channel such as
        // "abc-QSCT" also runs the block.
        with(Constants) {
            if(getChannel().contains("yrts",true) || getChannel().contains("qsct",true))
                block()
        }

    }

    private fun observeData() {
        // The posted Int is not read; any user state change rebuilds the header.
        UserStateEvent.subscribe(this, Observer<Int> {
            renewUserUI()
        })
        UserInfoEvent.observe(this, Observer<UserInfoEntity> {
            // The head image is replaced only while the fragment is resumed and the event's
            // errorCode is 0; other events are dropped here.
            if (this.lifecycle.currentState == Lifecycle.State.RESUMED) {
                if (it.errorCode == 0)
                    requireView().findViewById<AppCompatImageView>(R.id.ivHead).loadImage(it.head_img)
            }
        })
        // Renders the stored user once at subscription time, so the header is filled before any
        // event arrives.
        renewUserUI()
    }

    private fun renewUserUI() {
        // lifecycleScope follows the fragment rather than its view, which is why every view access
        // below goes through view?.
        lifecycleScope.launch(Dispatchers.Main) {
            val user = withContext(Dispatchers.IO) {
                loadUserInfo()
            }
            // A null user, or a view destroyed while it loads, leaves the header, button and name as
            // they were.
            user?.run {
                // A null or empty head_img falls back to a drawable chosen by gender: 1 gives the
                // man image and any other value the woman image.
                if (head_img.isNullOrEmpty()) {
                    if (Constants.getGender()==1)
                        view?.findViewById<AppCompatImageView>(R.id.ivHead)?.loadImage(R.drawable.img_head_man)
                    else
                        view?.findViewById<AppCompatImageView>(R.id.ivHead)?.loadImage(R.drawable.img_head_woman)
                } else {
                    view?.findViewById<AppCompatImageView>(R.id.ivHead)?.loadImage(head_img)
                }
                // Members (member != 0) get the login button hidden on every channel; non-members
                // only on the channels runIfAllowed accepts.
                if (member != 0)
                    view?.findViewById<AppCompatTextView>(R.id.btnLogin)?.hide()
                else
                    runIfAllowed {
                        view?.findViewById<AppCompatTextView>(R.id.btnLogin)?.hide()
                    }
                view?.findViewById<AppCompatTextView>(R.id.tvUsername)?.text=user_name

            }
        }
    }

    /**
     * Created lazily on its first use in onFragmentFirstVisible.
     */
    private val viewModel by lazy {
        UserInfoViewModel()
    }

    private fun initView() {
        // A channel containing "qsct" hides the service row; any other channel shows it, and it
        // only gets a click handler when the channel lacks "xxcj".
        requireView().findViewById<LinearLayoutCompat>(R.id.llService).apply {
            with(Constants) {
                if(getChannel().contains("qsct",true))
                    gone()
                else{
                    show()
                    if(!getChannel().contains("xxcj",true))
                        requireView().findViewById<LinearLayoutCompat>(R.id.llService).setOnClickListener {
                            getNavigator().navigate("/module_task/page", mapOf(
                                "show_toolbar" to true,
                                "title" to "在线客服",
                                "url" to "https://ykf-webchat.7moor.com/wapchat.html?accessId=YOUR_ACCESS_ID&fromUrl=&urlTitle=&language=ZHCN"
                            ))
                        }
                }
            }

        }

        requireView().findViewById<LinearLayoutCompat>(R.id.llSetting).setOnClickListener {
            getNavigator().navigate("/module_mine/setting")
        }

         // On other channels the head image and login button get no click handler here. A tap on
         // the head sends guests to login and everyone else to mycenter.
         runIfAllowed{
            requireView().findViewById<AppCompatImageView>(R.id.ivHead).setOnClickListener {
                if (Constants.isGuest())
                    getNavigator().navigate("/module_mine/login")
                else
                    getNavigator().navigate("/module_mine/mycenter")
            }
             requireView().findViewById<AppCompatTextView>(R.id.btnLogin).setOnClickListener {
               getNavigator().navigate("/module_mine/login")
           }
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_hw_mine, container, false)
    }

    /**
     * The request is started before observeData, and observeData also renders the stored user at
     * once.
     */
    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        viewModel.requestUserInfo()
        observeData()
        initView()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
