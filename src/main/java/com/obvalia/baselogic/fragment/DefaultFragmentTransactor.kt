/*
 * Activity-bound transactor that tries an optional fallback first. Fragment transactions go only
 * to the fallback. Activity routes fall back to RouterConstants.openRoute. Back navigation without
 * a fallback hides the soft keyboard and presses back on the activity.
 */
package com.obvalia.baselogic.fragment

import android.app.Activity
import androidx.fragment.app.Fragment
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.utils.AndroidPlatformUtil

class DefaultFragmentTransactor(
    private val activity: Activity,
    private val fallbackTransactor: FragmentTransactor? = null
) : FragmentTransactor() {

    override fun transactFragment(route: String, params: Param) {
        val postCard = RouterConstants.buildPostcard(route, params)

        // A route that yields no postcard, or navigates to something other than a Fragment, is
        // silently ignored.
        val fragment = postCard?.navigation() as? Fragment
        if (fragment != null) {
            transactFragment(fragment, params)
        }
    }

    override fun transactFragment(fragment: Fragment, params: Param) {
        // Without a fallback this does nothing.
        fallbackTransactor?.transactFragment(fragment, params)
    }

    override fun transactActivity(route: String, params: Param): Boolean {
        if (fallbackTransactor?.transactActivity(route, params) == true) {
            return true
        }

        return RouterConstants.openRoute(activity, route, params).isSuccess()
    }

    override fun transactBack(code: Int, param: Param?) {
        if (fallbackTransactor != null) {
            fallbackTransactor.transactBack(code, param)
            return
        }

        AndroidPlatformUtil.hideSoftInput(activity)
        activity.onBackPressed()
    }
}
