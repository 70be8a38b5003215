package com.rendavel.classroom.base.bridge.callback

import com.obvalia.log.Param

/**
 * The lesson page's own state: loaded, failed, loading overlay done.
 */
interface PanelCallback {
    fun onPageFinished(webUrl: String?)

    fun onPageError(webUrl: String?, webViewUrl: String?, loadParam: Param?)

    fun hideLoading()
}
