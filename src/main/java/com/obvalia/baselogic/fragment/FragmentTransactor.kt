/*
 * Contract for navigating to a fragment, to an activity route or back; transactActivity reports
 * success as a Boolean.
 */
package com.obvalia.baselogic.fragment

import androidx.fragment.app.Fragment
import com.obvalia.log.Param

abstract class FragmentTransactor {
    companion object {
        /**
         * Code transactBack uses when the caller passes none.
         */
        const val DEFAULT_TRANSACT_CODE = -1
    }

    abstract fun transactFragment(fragment: Fragment, params: Param)

    open fun transactFragment(route: String, params: Param) {}

    abstract fun transactActivity(route: String, params: Param = Param()): Boolean

    abstract fun transactBack(code: Int = DEFAULT_TRANSACT_CODE, param: Param? = null)

}
