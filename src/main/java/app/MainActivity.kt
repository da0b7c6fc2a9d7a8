/*
 * Hosts the app's two screens, home and mine, as fragments that ARouter looks up by path and that
 * share one container. Both are added once in onCreate with mine hidden, so home shows first. The
 * two tabs then swap which one is hidden, so neither fragment is rebuilt and each keeps its state
 * across switches.
 */
package app

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.launcher.ARouter
import com.ys.peaswalk.R

/**
 * 首页与我的两个页面，由 ARouter 按路径取得，底部两个标签切换
 */
class MainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // navigation() hands back an Object, so the cast needs the path to be registered
        // (MyApplication adds both route groups) and to point at an androidx Fragment.
        val home = ARouter.getInstance().build("/module_flavor/home").navigation() as Fragment
        val mine = ARouter.getInstance().build("/module_hw/mine").navigation() as Fragment
        // Adding both fragments and hiding mine in one transaction leaves mine resumed while
        // hidden, so BaseFragment's first-visible hook for it waits until the first tap on the
        // mine tab.
        supportFragmentManager.beginTransaction()
            .add(R.id.container, home).add(R.id.container, mine).hide(mine).commit()
        findViewById<View>(R.id.tab_home).setOnClickListener {
            supportFragmentManager.beginTransaction().show(home).hide(mine).commit()
        }
        findViewById<View>(R.id.tab_mine).setOnClickListener {
            supportFragmentManager.beginTransaction().show(mine).hide(home).commit()
        }
    }
}
