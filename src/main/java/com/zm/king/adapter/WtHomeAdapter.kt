/*
 * Binds each home list item: the title, a rounded image with radius 6 and a play or pause icon
 * chosen by the item's isplay flag.
 */
package com.zm.king.adapter

import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ys.peaswalk.R
import com.zm.base.ext.loadRoundImage
import com.zm.king.bean.WtHomeEntity

class WtHomeAdapter : BaseQuickAdapter<WtHomeEntity, BaseViewHolder>(R.layout.wt_item_itemhome) {
    override fun convert(holder: BaseViewHolder, item: WtHomeEntity) {
        // The title view id comes from com.zm.share.R, not from this module's R.
        holder.getView<AppCompatTextView>(com.zm.share.R.id.tv_title).text = item.title
        holder.getView<ImageView>(R.id.iv_music).loadRoundImage(item.img_res,6)
        // Both branches set the icon because recycled holders keep the previous item's icon.
        // isplay true shows the pause icon.
        if(item.isplay) {
            holder.getView<AppCompatImageView>(R.id.iv_play).setImageResource(R.drawable.wt_svg_pause)
        } else {
            holder.getView<AppCompatImageView>(R.id.iv_play).setImageResource(R.drawable.wt_svg_play)
        }

    }
}
