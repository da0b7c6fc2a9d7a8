/*
 * Base class for the app's fragments. It offers a once-only hook for the first moment the fragment
 * is really on screen, plus shortcuts for routing, the stored user and toasts. Visibility is
 * checked from both onResume and onHiddenChanged, because a fragment shown by a show/hide
 * transaction, as in MainActivity, is not resumed again when it appears.
 */
package com.zm.base

import android.content.Context
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.launcher.ARouter
import configs.Constants
import entity.UserInfoEntity

abstract class BaseFragment : Fragment() {

    /**
     * Cleared the first time the hook runs; a new instance, for example after the activity is
     * recreated, starts as true again.
     */
    private var firstVisible = true

    /**
     * Called once, the first time the fragment is both resumed and not hidden.
     */
    open fun onFragmentFirstVisible() {}

    override fun onResume() {
        super.onResume()
        checkFirstVisible()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        checkFirstVisible()
    }

    /**
     * Example: MainActivity's mine fragment is resumed while hidden, so onResume does nothing. The
     * first tap on the mine tab calls onHiddenChanged(false), both conditions hold and the hook
     * runs. Later taps find firstVisible false.
     */
    private fun checkFirstVisible() {
        if (firstVisible && isResumed && !isHidden) {
            firstVisible = false
            onFragmentFirstVisible()
        }
    }

    /**
     * requireContext() throws IllegalStateException while the fragment is not attached.
     */
    fun getNavigator() = Navigator(requireContext())

    fun loadUserInfo(): UserInfoEntity? = Constants.getUserInfo()

    fun String.toast() = Toast.makeText(requireContext(), this, Toast.LENGTH_SHORT).show()
}

/**
 * Hands a route path, with its parameters as extras, to ARouter.
 */
class Navigator(private val context: Context) {

    fun navigate(path: String, params: Map<String, Any?> = emptyMap()) {
        // Each map entry becomes a Bundle extra through bundleOf, which throws
        // IllegalArgumentException for a value type a Bundle can't hold; null values are allowed.
        ARouter.getInstance().build(path).with(bundleOf(*params.toList().toTypedArray())).navigation(context)
    }
}
