/*
 * Adding 0.5 before truncating rounds the result: 3 dp at density 1.5 is 4.5, which gives 5 rather
 * than 4.
 */
package common.kit.base.display

import common.kit.base.app.AppContext

object DisplayUtils {

    fun dp2px(dp: Float): Int = (dp * AppContext.getContext()!!.resources.displayMetrics.density + 0.5f).toInt()
}
