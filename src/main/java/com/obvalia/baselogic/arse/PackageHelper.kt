/*
 * Gives shorter access to the app helper held by AppInstanceHelper.
 */
package com.obvalia.baselogic.arse

import com.obvalia.utils.AppInstanceHelper
import com.obvalia.utils.helper.AppHelper

object PackageHelper {
    fun get(): AppHelper {
        return AppInstanceHelper.getAppHelper()
    }
}
