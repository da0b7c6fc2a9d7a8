/*
 * A single process-wide holder of the latest user reply, which observers that subscribe later
 * receive at once.
 */
package events

import androidx.lifecycle.MutableLiveData
import entity.UserInfoEntity

object UserInfoEvent : MutableLiveData<UserInfoEntity>()
