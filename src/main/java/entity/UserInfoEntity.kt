/*
 * Every parameter has a default, so Gson uses the generated no-argument constructor and a missing
 * key keeps its default. For example, a reply without is_guest counts as a guest.
 */
package entity

data class UserInfoEntity(
    val errorCode: Int = 0,
    val user_name: String? = null,
    val head_img: String? = null,
    val gender: Int = 0,
    val member: Int = 0,
    val is_guest: Int = 1,
    val invitation_code: String? = null
)
