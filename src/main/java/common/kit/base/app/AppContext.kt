/*
 * Returns the Application. Although the return type is nullable, an unset instance throws instead
 * of giving null.
 */
package common.kit.base.app

import android.content.Context
import app.MyApplication

object AppContext {

    fun getContext(): Context? = MyApplication.getContext()
}
