/*
 * Builds the trial course purchase page URL for the current app variant and user. The Chinese app
 * gets a fixed referral page and the gods-pen trial app gets a fixed pen page. Every other app
 * gets a formatted official page with a promotion code chosen by entry position. Every branch ends
 * with the user's country code appended as an area parameter.
 */
package com.obvalia.baselogic.utils

import com.obvalia.account.AccountImpl
import com.obvalia.baselogic.constants.RendaVelAppUrlSuffix
import com.obvalia.baselogic.constants.RendaVelShareUrlSuffix
import com.obvalia.utils.AppInstanceHelper
import java.util.Locale

/**
 * 购课通用入口URLProvider
 */
object FreeTrialUrlProvider {
  /**
   * 获取购课H5地址
   * @param activityType Int 入口位置 FreeTrialPosition
   * @return String
   */
  fun buildFreeTrialUrl(@FreeTrialPosition activityType: Int): String {
    val sb = StringBuilder()
    if (AppInstanceHelper.getInstance().isChineseApp()) {
      sb.append(RendaVelShareUrlSuffix.baseUrl(false))
        .append("/main/activity/referral/chinese/?entrance=src28Myschedule")
    } else if (AppInstanceHelper.getInstance().isGodsPenTrialApp()) {
      sb.append(RendaVelShareUrlSuffix.baseUrl(false))
        .append("/ipalfish-gods-pen/view/339846?uid=")
        .append(AccountImpl.instance().getUserId())
        .append("&channel=8042")
    } else {
      // Unlisted positions keep 11002, and positions 5, 6 and 8 switch to 1500xx codes only in the
      // alternate channel app.
      var promotionCode = 11002
      when (activityType) {
        1 -> promotionCode = 11030
        2, 3 -> promotionCode = 20
        4 -> promotionCode = 11006
        5 -> promotionCode =
          if (AppInstanceHelper.getInstance().isAlternateChannelApp()) 150010 else 11002
        6 -> promotionCode =
          if (AppInstanceHelper.getInstance().isAlternateChannelApp()) 150003 else 11004
        8 -> promotionCode =
          if (AppInstanceHelper.getInstance().isAlternateChannelApp()) 150002 else 11002
        else -> {}
      }
      sb.append(
        String.format(
          Locale.getDefault(),
          RendaVelAppUrlSuffix.kOfficialCourseFreeTrialJunior.value(),
          AccountImpl.instance().getUserId(),
          promotionCode
        )
      )
    }
    // The suffix starts with &, so it is joined onto each branch's existing query.
    sb.append("&area=").append(AccountImpl.instance().getCountryCode())
    return sb.toString()
  }
}
