/*
 * Fetches the current device's user from the server and passes it to the rest of the app. The
 * request runs on an IO thread through KueRequest. On a reply the user goes into preferences
 * through Constants and out to observers through UserInfoEvent; a failure is only logged.
 */
package com.hme.module.mine.viewmodel

import androidx.lifecycle.ViewModel
import com.zm.base.Kue
import configs.Constants
import configs.kueConfig
import entity.UserInfoEntity
import events.UserInfoEvent
import lib.base.util.log.LogUtils
import network.ServerConfig

class UserInfoViewModel : ViewModel() {

    /**
     * Asks the server for this device's user, stores it when errorCode is 0 and posts it on UserInfoEvent.
     */
    fun requestUserInfo() {
        kueConfig(Kue.get()).request {
            setBaseURL(ServerConfig.getBaseUrl())
            setUrl("/user/info?device_id=${Constants.appConstants.getAndroidId()}")
            // This runs on the IO thread that KueConfig starts, hence postValue. The user is
            // posted even when errorCode is not 0, and only the stored copy is guarded, so
            // observers must check errorCode themselves.
            success<UserInfoEntity> { user ->
                if (user.errorCode == 0) Constants.saveUserInfo(user)
                UserInfoEvent.postValue(user)
            }
            // Network errors, HTTP error statuses and bodies that don't parse all end here, and
            // UserInfoEvent then keeps its earlier value.
            failed {
                LogUtils.d("UserInfo", "请求用户信息出错${this.message}")
            }
        }
    }
}
