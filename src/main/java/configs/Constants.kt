/*
 * Reads and writes the app's stored settings and user. The user is kept as Gson JSON under
 * user_info in Kue.sp and is read again on every call, so getGender, isGuest and getInvitationCode
 * reflect the last saveUserInfo. AppConstants supplies the channel and the Android ID.
 */
package configs

import android.provider.Settings
import com.google.gson.Gson
import com.zm.base.Kue
import entity.UserInfoEntity
import lib.channel.util.reader.ChannelUtils

object Constants {

    private const val USER_INFO = "user_info"

    val appConstants = AppConstants()

    fun getChannel(): String = appConstants.currentChannel()

    fun getUserInfo(): UserInfoEntity? =
        Kue.kue.sp.getString(USER_INFO, null)?.let { Gson().fromJson(it, UserInfoEntity::class.java) }

    /**
     * apply() updates the in-memory preferences at once and writes to disk later, so a getUserInfo
     * right after this sees the new user.
     */
    fun saveUserInfo(user: UserInfoEntity) = Kue.kue.sp.edit().putString(USER_INFO, Gson().toJson(user)).apply()

    /**
     * Returns 0 when no user is stored.
     */
    fun getGender(): Int = getUserInfo()?.gender ?: 0

    /**
     * No stored user counts as a guest.
     */
    fun isGuest(): Boolean = getUserInfo()?.is_guest != 0

    /**
     * Returns an empty string when there is no user or no code.
     */
    fun getInvitationCode(): String = getUserInfo()?.invitation_code.orEmpty()

    /**
     * A channel stored under "channel" overrides the manifest's, which is how the tests choose a
     * channel at run time.
     */
    class AppConstants {

        /**
         * The channel in use: one stored under "channel", else the packaged one.
         */
        fun currentChannel(): String =
            Kue.kue.sp.getString("channel", null) ?: ChannelUtils.getChannel(Kue.kue.context)

        // The value can be null, and UserInfoViewModel puts it into the device_id query.
        fun getAndroidId(): String? =
            Settings.Secure.getString(Kue.kue.context.contentResolver, Settings.Secure.ANDROID_ID)
    }
}
