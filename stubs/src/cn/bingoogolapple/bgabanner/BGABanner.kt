/*
 * Stand-in for BGABanner, which no registry here serves: written from this app's calls, it pages
 * through the views given to setData and tells its delegate of a tap on a page.
 */
package cn.bingoogolapple.bgabanner

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

/**
 * A plain ViewPager with no timed auto-play, looping or page indicator, unlike the library's
 * BGABanner, a RelativeLayout wrapping its own pager.
 */
class BGABanner(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs) {

    interface Delegate<V : View, M> {
        fun onBannerItemClick(banner: BGABanner, itemView: V, model: M?, position: Int)
    }

    private var delegate: Delegate<View, Any>? = null

    fun setDelegate(delegate: Delegate<View, Any>) {
        this.delegate = delegate
    }

    fun setData(views: List<View>) {
        views.forEachIndexed { position, view ->
            view.setOnClickListener { delegate?.onBannerItemClick(this, it, null, position) }
        }
        adapter = object : PagerAdapter() {
            override fun getCount() = views.size

            override fun isViewFromObject(view: View, item: Any) = view === item

            override fun instantiateItem(container: ViewGroup, position: Int): Any =
                views[position].also(container::addView)

            override fun destroyItem(container: ViewGroup, position: Int, item: Any) =
                container.removeView(item as View)
        }
    }
}
