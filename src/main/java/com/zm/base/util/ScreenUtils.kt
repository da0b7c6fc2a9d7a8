/*
 * Display metrics are looked up on every call rather than cached, and the values are in pixels.
 */
package com.zm.base.util

import common.kit.base.app.AppContext

object ScreenUtils {

    private val metrics get() = AppContext.getContext()!!.resources.displayMetrics

    fun width(): Int = metrics.widthPixels

    fun height(): Int = metrics.heightPixels
}
