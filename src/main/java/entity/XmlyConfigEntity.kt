package entity

/**
 * enabled: 0 否，1 是
 */
data class XmlyConfigEntity(val enabled: Int, val text: String?, val url: String?)
