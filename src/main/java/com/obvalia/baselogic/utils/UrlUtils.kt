/*
 * Extracts the path part of a URL.
 */
package com.obvalia.baselogic.utils

import android.text.TextUtils

object UrlUtils {
  /**
   * 提取link的path
   * @param link String?
   * @return String
   */
  fun extractPath(link: String?): String {
    if (TextUtils.isEmpty(link) || !(link?.contains("://") ?: false)) {
      return ""
    }

    val firstSlashTmp: String = link!!.substring(link.indexOf("://") + 3)
    val firstSlash: Int = firstSlashTmp.indexOf("/")
    if (firstSlash > 0) {
      return firstSlashTmp.substring(firstSlash)
    }
    return if (firstSlash < 0) "" else firstSlashTmp
  }
}
