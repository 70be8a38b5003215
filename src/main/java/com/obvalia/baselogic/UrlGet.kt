package com.obvalia.baselogic

/**
 * A page that shows a URL (a web page) and reports it, e.g. for crash reports.
 */
interface UrlGet {
    fun getUrl(): String
}
