/*
 * Sets up process-wide state before any screen starts: the application instance behind
 * getContext(), the shared Kue behind preferences and requests, and ARouter with the two route
 * groups that MainActivity asks for. The instance is stored first, so anything reached from here
 * that calls getContext() already finds it.
 */
package app

import android.app.Application
import android.content.Context
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.arouter.routes.`ARouter$$Group$$module_flavor`
import com.alibaba.android.arouter.routes.`ARouter$$Group$$module_hw`
import com.zm.base.Kue

class MyApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
        Kue.kue = Kue(this)
        ARouter.init(this)
        ARouter.getInstance().addRouteGroup(`ARouter$$Group$$module_flavor`())
        ARouter.getInstance().addRouteGroup(`ARouter$$Group$$module_hw`())
    }

    companion object {
        private lateinit var instance: MyApplication

        @JvmStatic
        fun getContext(): Context = instance
    }
}
