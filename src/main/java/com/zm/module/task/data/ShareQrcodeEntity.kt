/*
 * A plain value holder for bg_img, logo_img and domain; none of them is nullable.
 */
package com.zm.module.task.data

data class ShareQrcodeEntity(val bg_img: String, val logo_img: String, val domain: String)
