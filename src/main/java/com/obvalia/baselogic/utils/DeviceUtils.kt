/*
 * Answers device questions for UI and performance choices: a manufacturer check, a low-performance
 * test based on memory and core count, the bottom navigation bar height, notch detection and notch
 * layout setup. Notch handling is split by vendor ROM. From Android P onward the platform cutout
 * mode is used instead of vendor calls. The methods share no state and can be called in any order.
 */
package com.obvalia.baselogic.utils

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.os.Build
import android.util.DisplayMetrics
import android.view.WindowManager
import com.obvalia.talk.baseui.utils.notch.HwNotchUtils
import com.obvalia.talk.baseui.utils.notch.OppoNotchUtils
import com.obvalia.talk.baseui.utils.notch.RomUtils
import com.obvalia.talk.baseui.utils.notch.VivoNotchUtils
import com.obvalia.talk.baseui.utils.notch.XiaomiNotchUtils
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.utils.LogEx

object DeviceUtils {
  /**
   * 判断设备是否是EEBBK设备
   */
  val isEebbkDevice: Boolean
    get() = Build.MANUFACTURER == "EEBBK"

  /**
   * 是否低性能设备：系统标记的低内存设备，或不超过 4 核，或内存不足 3GB
   */
  fun isLowPerformance(): Boolean {
    val manager = BaseApp.getApplication().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    val memory = ActivityManager.MemoryInfo()
    manager.getMemoryInfo(memory)
    // Any one condition is enough; for example, an 8-core device with 2 GB total memory counts as
    // low performance because 2 GB is under 3 * 1024^3 bytes.
    return manager.isLowRamDevice || Runtime.getRuntime().availableProcessors() <= 4 ||
        memory.totalMem < 3L * 1024 * 1024 * 1024
  }

  /**
   * 获取底部虚拟按键的高度
   * @param activity Activity
   * @return px_value
   */
  fun getNavigationBarHeight(activity: Activity): Int {
    val realMetrics = DisplayMetrics()
    val usableMetrics = DisplayMetrics()
    var navigationBarHeight = 0
    // Returns the display height taken by the bottom navigation bar in pixels, or 0 when no
    // navigation bar takes space at the bottom.
    val display = activity.windowManager.defaultDisplay
    display.getRealMetrics(realMetrics)
    display.getMetrics(usableMetrics)
    // Real metrics cover the whole display while getMetrics reports the usable area, so the
    // difference is taken as the bar height; for example, 2400 real and 2280 usable gives 120.
    if (realMetrics.heightPixels > usableMetrics.heightPixels) {
      LogEx.log("底部虚拟按键高度大于0")
      navigationBarHeight = realMetrics.heightPixels - usableMetrics.heightPixels
    } else {
      LogEx.log("底部虚拟按键高度等于0")
    }
    return navigationBarHeight
  }

  /**
   * @return boolean 是否有刘海
   */
  fun hasNotch(context: Context): Boolean {
    // When the Huawei or Xiaomi helper reports no notch, the check falls through to the next ROM
    // test, while Vivo and Oppo return their helper's answer directly.
    if (RomUtils.isHuaweiRom() && HwNotchUtils.hasNotch(context)) {
      return true
    }
    if (RomUtils.isXiaomiRom() && XiaomiNotchUtils.hasNotch(context)) {
      return true
    }
    if (RomUtils.isVivoRom()) {
      return VivoNotchUtils.hasNotch(context)
    }
    if (RomUtils.isOppoRom()) {
      return OppoNotchUtils.hasNotch(context)
    }
    return false
  }

  /**
   * 应用刘海适配策略
   * @param activity Activity
   */
  fun applyNotchAdaptation(activity: Activity) {
    // The attributes are reassigned so the window picks up the new cutout mode; below P, ROMs
    // other than Huawei and Xiaomi get no adaptation.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
      val lp: WindowManager.LayoutParams = activity.window.attributes
      lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
      activity.window.attributes = lp
    } else {
      if ((RomUtils.isHuaweiRom()) && HwNotchUtils.hasNotch(activity)) {
        HwNotchUtils.setFullScreenWithNotch(activity.window)
      } else if ((RomUtils.isXiaomiRom()) && XiaomiNotchUtils.hasNotch(activity)) {
        XiaomiNotchUtils.setFullScreenWithNotch(activity.window)
      }
    }
  }
}
