/*
 * Binds each lyrics list item by copying its song title, author and lyrics into three text views
 * of wt_item_lyrics.
 */
package com.zm.king.adapter

import androidx.appcompat.widget.AppCompatTextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ys.peaswalk.R
import com.zm.king.bean.WtLyricsEntity

class WtHomeLyricsAdapter : BaseQuickAdapter<WtLyricsEntity, BaseViewHolder>(R.layout.wt_item_lyrics) {
    /**
     * Every field is assigned on each bind, so a recycled holder keeps none of the previous item's
     * text.
     */
    override fun convert(holder: BaseViewHolder, item: WtLyricsEntity) {
        holder.getView<AppCompatTextView>(R.id.tv_songtitle).text = item.songtitle
        holder.getView<AppCompatTextView>(R.id.tv_author).text = item.author
        holder.getView<AppCompatTextView>(R.id.tv_lyrics).text = item.lyrics

    }

}
