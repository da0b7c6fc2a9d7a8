/*
 * Puts share images on disk. getLocalFile downloads a URL into cacheDir, keyed by the URL's hash,
 * and saveBitmap writes a bitmap into the app's external pictures folder. Both block on I/O on the
 * calling thread, and getLocalFile also uses the network, so it has to be called off the main
 * thread.
 */
package com.zm.module.share

import android.graphics.Bitmap
import android.os.Environment
import common.kit.base.app.AppContext
import java.io.File
import java.net.URL

object ShareUtils {

    /**
     * The image at url, fetched into the cache once. It is written under another name first, so
     * that a reader never sees it half written.
     */
    fun getLocalFile(url: String): File {
        // The key is url.hashCode(), so the name can carry a minus sign, for example share_-1234.
        // The same url always maps to the same file, which is what lets later calls skip the
        // download.
        val file = File(AppContext.getContext()!!.cacheDir, "share_" + url.hashCode())
        if (!file.exists()) {
            // An exception while opening or reading the stream goes to the caller, and no file
            // appears under the final name.
            URL(url).openStream().use { input ->
                val part = File.createTempFile("share_", null, file.parentFile)
                part.outputStream().use { input.copyTo(it) }
                part.renameTo(file)
            }
        }
        return file
    }

    /**
     * Saves the bitmap as a PNG among the app's pictures, under a name no other poster has. Like
     * the fetched images, it gets that name once it is whole.
     */
    fun saveBitmap(bitmap: Bitmap) {
        val dir = AppContext.getContext()!!.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        // createTempFile picks a unique name such as share_123.part, and the rename keeps that
        // stem and swaps .part for .png.
        val part = File.createTempFile("share_", ".part", dir)
        part.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        part.renameTo(File(dir, part.nameWithoutExtension + ".png"))
    }
}
