/*
 * Caches on first access whether the reading app has a launch intent.
 */
package com.obvalia.baselogic.utils

import com.obvalia.baselogic.base.BaseApp

object ReadingHelper {

  val isReadingAvailable by lazy {
    BaseApp.getApplication().packageManager.getLaunchIntentForPackage("com.alvevel.reading") != null
  }
}
