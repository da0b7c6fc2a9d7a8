/*
 * Renders an invitation poster offscreen each time a ShareQrcodeEntity is observed, then passes
 * the result to ShareUtils.saveBitmap. The handler reads the background and logo images from local
 * files and inflates a container layout sized to the screen. It fills in the invitation code and
 * builds a QR code for a link carrying that code, with the logo stamped over its centre. The
 * laid-out view is drawn into a screen-sized bitmap, which is saved only while the given
 * WVJBWebView is still attached to a window. All of this runs in a background coroutine, and
 * nested catches log failures instead of throwing them.
 */
package com.zm.module.task.component

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PaintFlagsDrawFilter
import android.graphics.drawable.BitmapDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Observer

import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.WriterException
import com.google.zxing.qrcode.QRCodeWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import com.zm.base.util.ScreenUtils
import com.zm.module.share.ShareUtils
import com.zm.module.task.R
import com.zm.module.task.data.ShareQrcodeEntity

import configs.Constants

import common.kit.base.app.AppContext
import common.kit.base.display.DisplayUtils

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import logging.core.Logger

import wendu.webviewjavascriptbridge.WVJBWebView

import java.util.HashMap

/**
 * 生成二维码
 */
class GameWVJBWebViewHelperRegisterHandler15<T>(private val view: WVJBWebView) :
    Observer<ShareQrcodeEntity> {
    /**
     * Each emission starts its own GlobalScope coroutine, so nothing cancels it, and two quick
     * emissions render and save two posters in parallel.
     */
    override fun onChanged(it: ShareQrcodeEntity) {
        GlobalScope.launch {
            try {
                // If a file's bytes do not decode, decodeByteArray returns null, and assigning
                // that to the non-null Bitmap type throws; the outer Throwable catch handles it.
                val bgBuffer = ShareUtils.getLocalFile(it.bg_img).readBytes()
                val bgBitmap: Bitmap = BitmapFactory.decodeByteArray(bgBuffer, 0, bgBuffer.size)
                val logoBuffer = ShareUtils.getLocalFile(it.logo_img).readBytes()
                val logoBitmap: Bitmap = BitmapFactory.decodeByteArray(logoBuffer, 0, logoBuffer.size)
                val ctx = AppContext.getContext()
                val domain = it.domain
                var bitmap: Bitmap? = null
                try {
                    // Inflated with no parent, so the view is never on screen; measure and layout
                    // must run before draw, or the view has zero size and draws nothing.
                    val layout =
                        LayoutInflater.from(ctx)
                            .inflate(R.layout.layout_container, null) as FrameLayout
                    layout.measure(
                        View.MeasureSpec.makeMeasureSpec(ScreenUtils.width(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(ScreenUtils.height(), View.MeasureSpec.EXACTLY)
                    )
                    layout.layout(0, 0, ScreenUtils.width(), ScreenUtils.height())
                    // ctx!! throws when no context is available; the inner catch logs it, bitmap
                    // stays null, and nothing is saved.
                    layout.background = BitmapDrawable(ctx!!.resources, bgBitmap)
                    layout.findViewById<TextView>(R.id.invitation_code).text =
                        ctx.resources.getString(R.string.mine_invite_code, Constants.getInvitationCode())
                    // The QR payload is the entity's domain, the stepByDay path, the invitation
                    // code and a fixed channel code as query parameters.
                    val text =
                        domain + "/stepByDay?invitationCode=" + Constants.getInvitationCode() + "&channelCode=b00022"
                    // Example: at density 3, dp2px(200f) gives 600, so logoSize below is 75 and
                    // the logo square is 150 pixels wide.
                    val qrcodeSize = DisplayUtils.dp2px(200f)
                    val qrcodeHeight = DisplayUtils.dp2px(200f)
                    var newBitmap: Bitmap? = null
                    try {
                        val logoSize = qrcodeSize / 8
                        val hints = HashMap<EncodeHintType, Any>()
                        hints[EncodeHintType.CHARACTER_SET] = "utf-8" //设置字符编码
                        // Level H is the strongest error correction, which keeps the code
                        // decodable while the logo hides its centre; the hidden square is
                        // (size/4)² in area, one sixteenth of the code.
                        hints[EncodeHintType.ERROR_CORRECTION] = ErrorCorrectionLevel.H //设置二维码的容错性
                        // No quiet zone, so the modules run to the bitmap's edges.
                        hints[EncodeHintType.MARGIN] = 0 //我们所用的白边大小
                        val writer = QRCodeWriter() //创建二维码写入对象
                        //最终生成的二维码
                        val bitMatrix =
                            writer.encode(text, BarcodeFormat.QR_CODE, qrcodeSize, qrcodeHeight, hints)
                        // The centre comes from the matrix itself; with the 600 example it is 300
                        // on each axis.
                        val logo_margin = bitMatrix.width / 2 //获取中间空白位置的左边距
                        val logo_margin_up = bitMatrix.height / 2 //获取中间空白位置的上边距
                        val matrix = Matrix()
                        // Scales the logo so the copy is about 2 × logoSize on each side, the size
                        // of the square it fills.
                        matrix.setScale(
                            logoSize * 2f / logoBitmap.width,
                            logoSize * 2f / logoBitmap.height
                        )
                        //根据设置的显示二维码的logo的大小对logo图像进行放缩
                        val bm: Bitmap = Bitmap.createBitmap(
                            logoBitmap, 0, 0, logoBitmap.width, logoBitmap.height, matrix, false
                        )
                        // Row-major buffer indexed y * qrcodeSize + x, which is why createBitmap
                        // below takes qrcodeSize as its stride.
                        val pixels = IntArray(qrcodeSize * qrcodeHeight)
                        for (y in 0 until qrcodeHeight) {
                            for (x in 0 until qrcodeSize) {
                                // The bounds are strict: with centre 300 and logoSize 75, x runs
                                // from 226 to 374, so getPixel reads logo columns 1 to 149, and
                                // the square's border pixels fall through to the QR modules.
                                if (x > logo_margin - logoSize && x < logo_margin + logoSize && y > logo_margin_up - logoSize && y < logo_margin_up + logoSize) {
                                    pixels[y * qrcodeSize + x] =
                                        bm.getPixel(x - logo_margin + logoSize, y - logo_margin_up + logoSize) //获取出图片中的像素点
                                } else if (bitMatrix.get(x, y)) {
                                    pixels[y * qrcodeSize + x] =
                                        Color.BLACK //由于图片的背景色为白色，故此处未上色的部分上黑色
                                } else {
                                    pixels[y * qrcodeSize + x] =
                                        Color.WHITE
                                }
                            }
                        }
                        newBitmap =
                            Bitmap.createBitmap(pixels, 0, qrcodeSize, qrcodeSize, qrcodeHeight, Bitmap.Config.ARGB_8888)
                    } catch (e: WriterException) {
                        // When encoding fails, newBitmap stays null and the poster is still drawn,
                        // with an empty QR image view.
                        e.printStackTrace()
                    }
                    layout.findViewById<ImageView>(R.id.img_QRCode).setImageBitmap(newBitmap)
                    bitmap = Bitmap.createBitmap(
                        ScreenUtils.width(),
                        ScreenUtils.height(),
                        Bitmap.Config.ARGB_8888
                    )
                    //把布局对应的View中的内容填充到Bitmap
                    val canvas = Canvas(bitmap)
                    // Anti-aliasing and bitmap filtering smooth the scaled background and QR image
                    // as the layout is drawn.
                    canvas.drawFilter = PaintFlagsDrawFilter(
                        0, Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG
                    )
                    layout.draw(canvas)
                } catch (e: Exception) {
                    Logger.tag("WXInvitation").e(e)
                }
                // bitmap is null if any step in the inner try failed; the attachment check skips
                // saving once the web view has left its window.
                if (view.isAttachedToWindow && bitmap != null) {
                    ShareUtils.saveBitmap(bitmap)
                }
            } catch (e: Throwable) {
                // Catches file read or decode errors and anything thrown by saveBitmap, logging
                // only the message.
                Logger.log("Create SharePicture fail:${e.message}")
            }
        }
    }
}
