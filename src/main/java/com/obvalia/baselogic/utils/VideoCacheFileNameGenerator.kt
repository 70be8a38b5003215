/*
 * Names video cache files by the MD5 generator's hash of the URL and supplies the cache directory
 * from the player library, remembering the last directory it returned.
 */
package com.obvalia.baselogic.utils

import android.content.Context
import cn.cydevex.player.VideoCacheUtils
import com.danikula.videocache.file.FileNameGenerator
import com.danikula.videocache.file.Md5FileNameGenerator
import java.io.File

object VideoCacheFileNameGenerator : FileNameGenerator {

  private val fileNameGenerator = Md5FileNameGenerator()

  private var cacheFile: File? = null

  override fun generate(url: String?): String {
    return fileNameGenerator.generate(url)
  }

  fun getCacheDirectory(context: Context): File {
    cacheFile = VideoCacheUtils.getCacheDir(context)
    return cacheFile!!
  }
}
