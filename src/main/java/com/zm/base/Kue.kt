/*
 * Holds the context on which preferences (Kue.sp) and requests (kueConfig) are built.
 */
package com.zm.base

import android.content.Context

/**
 * The one app-wide instance, made by MyApplication, that preferences and requests hang on.
 */
class Kue(val context: Context) {

    companion object {
        lateinit var kue: Kue

        /**
         * Throws UninitializedPropertyAccessException until MyApplication has assigned kue.
         */
        fun get(): Kue = kue
    }
}
