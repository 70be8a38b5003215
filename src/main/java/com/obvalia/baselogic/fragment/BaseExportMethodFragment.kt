package com.obvalia.baselogic.fragment

import com.obvalia.log.Param

/**
 * A fragment whose host can ask it to run a named method (in the param's "method").
 */
interface BaseExportMethodFragment {
    /**
     * Returns whether the fragment handled the call.
     */
    fun runFragmentMethod(param: Param): Boolean
}
