/*
 * Reads key "oaid" from the same preferences file as Kue.sp. orEmpty meets the non-null return
 * type, because getString is typed nullable.
 */
package device.oaid

import android.content.Context
import configs.SP_NAME

object OaidUtils {

    /**
     * The OAID the device's identifier service gave, as the app kept it; empty until one is stored.
     */
    fun getOaid(context: Context): String =
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString("oaid", "").orEmpty()
}
