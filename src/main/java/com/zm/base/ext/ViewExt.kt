/*
 * View extensions for visibility and images. The URL overload of loadImage downloads on the IO
 * dispatcher and sets the bitmap back on the main thread. The resource overloads work at once, on
 * the calling thread.
 */
package com.zm.base.ext

import android.graphics.BitmapFactory
import android.view.View
import android.widget.ImageView
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.net.URL

/**
 * GONE frees the view's layout space, while hide() below uses INVISIBLE, which keeps it.
 */
fun View.gone() {
    visibility = View.GONE
}

fun View.hide() {
    visibility = View.INVISIBLE
}

fun View.show() {
    visibility = View.VISIBLE
}

fun ImageView.loadImage(resId: Int) = setImageResource(resId)

/**
 * Fetches the image off the main thread; one that can't be fetched or decoded leaves the view as it is.
 */
fun ImageView.loadImage(url: String?) {
    // A null url fails inside runCatching as well, because the URL constructor throws for it.
    GlobalScope.launch(Dispatchers.Main) {
        val bitmap = withContext(Dispatchers.IO) {
            // use closes the stream even when decoding throws.
            runCatching { URL(url).openStream().use(BitmapFactory::decodeStream) }.getOrNull()
        }
        bitmap?.let(::setImageBitmap)
    }
}

/**
 * Shows the resource with rounded corners, radius in dp.
 */
fun ImageView.loadRoundImage(resId: Int, radius: Int) {
    val drawable = RoundedBitmapDrawableFactory.create(resources, BitmapFactory.decodeResource(resources, resId))
    // The corner radius is in pixels, so 8 dp at density 2.0 gives 16 px.
    drawable.cornerRadius = radius * resources.displayMetrics.density
    setImageDrawable(drawable)
}
