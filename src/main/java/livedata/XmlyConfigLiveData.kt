/*
 * Serves the promotion config as a LiveData singleton: fetchConfig requests it from the server and
 * posts the returned enabled flag, text and url, and on request failure resolveConfig decides from
 * the channel code instead. The private fields behind the getters change only through the setters
 * or that fallback, never from a successful fetch.
 */
package livedata

import androidx.lifecycle.MutableLiveData
import app.MyApplication
import com.zm.base.Kue
import configs.Constants
import configs.kueConfig
import entity.XmlyConfigEntity
import lib.base.util.log.LogUtils
import lib.channel.util.reader.ChannelUtils
import network.ServerConfig

/**
 * 喜马拉雅配置
 */
object XmlyConfigLiveData : MutableLiveData<XmlyConfigEntity>() {

    const val TAG = "XmlyConfig"

    const val PROMO_URL =
        "https://pages.ximalaya.com/mkt/act/b7dbe5ebc596174f?utm_source=shngtaizm"

    const val DEFAULT_TEXT = "这是不花钱就能听的？10本小说整本免费！"

    /**
     * 渠道号
     * */
    const val CHANNEL_CODE = "exx00501"

    /**
     * 是否启用 0 否，1 是
     * */
    private var enabled: Int = 0

    /**
     * 文案
     * */
    private var text: String? = DEFAULT_TEXT
    /**
     * Url
     * */
    private var url: String? = PROMO_URL

    /**
     * Enables the promotion when the packaged channel or the current channel equals CHANNEL_CODE,
     * resetting text and url to the defaults; otherwise only enabled becomes 0, so text and url
     * keep any values set earlier.
     */
    private fun resolveConfig() {
        val channelCode = ChannelUtils.getChannel(MyApplication.getContext())
        LogUtils.d(TAG, "渠道包渠道号${channelCode}===当前渠道号${Constants.appConstants.currentChannel()}")
        if (channelCode == CHANNEL_CODE || Constants.appConstants.currentChannel() == CHANNEL_CODE) {
            enabled = 1
            text = DEFAULT_TEXT
            url = PROMO_URL
        } else {
            enabled = 0
        }
        val data = XmlyConfigEntity(enabled, text, url)
        // postValue can be called off the main thread; observers get the value later on the main
        // thread, and rapid posts may deliver only the last.
        postValue(data)
    }

    fun getEnabled(): Int {
        return enabled
    }

    fun setEnabled(enabled: Int) {
        this.enabled = enabled
    }

    fun getText(): String? {
        return text
    }

    fun setText(text: String?) {
        this.text = text
    }

    fun getUrl(): String? {
        return url
    }

    fun setUrl(url: String?) {
        this.url = url
    }

    fun fetchConfig() {
        LogUtils.d(TAG, "开始请求喜马拉雅配置YOUR_APP_ID")
        kueConfig(Kue.get()).request {
            setBaseURL(ServerConfig.getBaseUrl())
            setHeaders(mapOf("Content-Type" to "application/x-www-form-urlencoded", "app-id" to "YOUR_APP_ID"))
            setUrl("/album/xmly_promote/conf")
            success<XmlyConfigEntity> { data ->
                val entity = XmlyConfigEntity(data.enabled, data.text, data.url)
                postValue(entity)
                null
            }
            failed {
                LogUtils.d(TAG, "请求喜马拉雅配置接口出错${this.message}")
                // 请求失败时按渠道号决定配置
                resolveConfig()
                null
            }
        }
    }


}
