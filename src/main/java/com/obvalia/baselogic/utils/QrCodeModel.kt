package com.obvalia.baselogic.utils

import androidx.lifecycle.LifecycleOwner
import com.obvalia.baselogic.base.AccountHelper
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.utils.AppInstanceHelper

/**
 * Sends the poster request once, on construction; onQrCodeGot gets the QR code URL or an empty
 * string.
 */
class QrCodeModel(owner: LifecycleOwner?, onQrCodeGot: (url: String) -> Unit) {

  /**
   * 获取qrcode
   */
  init {
    HttpTaskBuilder("/market/marketapi/marketposter/poster/get")
        .param("uid", AccountHelper.instance.account2.getUserId())
        .param("channel", getChannel())
        .param("isonlyqrcode", true)
        .bindLifecycle(owner)
        .setListener { task -> handlePosterResult(onQrCodeGot, task) }
        .execute()
  }

  /**
   * 处理poster接口返回
   * @param onQrCodeGot QR code Callback
   * @param httpTask HttpTask
   */
  private fun handlePosterResult(onQrCodeGot: (url: String) -> Unit, httpTask: HttpTask) {
    if (httpTask.result.success) {
      // A missing ent, info or url gives an empty string, the same as a failed request.
      onQrCodeGot(
        httpTask.result.data?.optJSONObject("ent")
          ?.optJSONObject("info")
          ?.optString("url") ?: ""
      )
    } else {
      onQrCodeGot("")
    }
  }

  private fun getChannel(): String {
    // Gods-pen is checked before the alternate channel, the same order as in FreeTrialUrlProvider.
    return if (AppInstanceHelper.getInstance().isGodsPenTrialApp()) {
      "4101"
    } else if (AppInstanceHelper.getInstance().isAlternateChannelApp()) {
      "151016"
    } else {
      "857857"
    }
  }
}
