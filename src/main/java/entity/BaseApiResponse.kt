/*
 * Only error_code is read from report replies, and Gson skips any other keys.
 */
package entity

data class BaseApiResponse(val error_code: Int)
