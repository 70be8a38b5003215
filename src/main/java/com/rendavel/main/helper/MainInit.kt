/*
 * Holds startup work for the main activity. init schedules a popup, attaches monitoring, enables
 * offline packages shortly afterwards, deletes a leftover voice temp file, preloads a changed QR
 * code image, applies a gray-release log switch and requests coupon messages. dispatchOpenActivity
 * passes an incoming intent to the open-activity service, replays any web URI left by
 * SplashBaseActivity, and then hands the intent to the third-party push service. Each service is
 * looked up through ARouter and skipped when the lookup doesn't return the expected type.
 */
package com.rendavel.main.helper

import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.text.TextUtils

import cn.cydevex.gray.FunctionGray
import cn.cydevex.gray.IGrayValueGetter
import cn.cydevex.offlinepackage.OfflinePkgManager

import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.baselogic.activity.RendaVelBaseActivity
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.baselogic.constants.BaseSPConstants
import com.obvalia.baselogic.model.Action
import com.obvalia.baselogic.popup.popuplist.PopupManager
import com.obvalia.baselogic.utils.QrCodeModel
import com.obvalia.imageloader.ImageLoadUtil
import com.obvalia.log.LogManager
import com.obvalia.log.TKLog
import com.obvalia.log.monitor.MonitorManager
import com.obvalia.talk.baseservice.service.CouponMessageService
import com.obvalia.talk.baseservice.service.OpenActivityService
import com.obvalia.talk.baseservice.service.ThirdPushService
import com.obvalia.talk.baseui.utils.voice.VoicePlayer
import com.obvalia.utils.SPUtil

import java.io.File

object MainInit {
    private fun initCouponService() {
        // Coupon messages are requested only in non-global builds.
        if (!BaseApp.isGlobalBuild()) {
            val service = ARouter.getInstance().build("/pay/service/coupon/message").navigation() as? CouponMessageService
            service?.requestCouponMessage()
        }
    }

    private fun checkoutToastPermission() {
        // Queued two seconds later on the main looper under popup id 103.
        Handler(Looper.getMainLooper())
                .postDelayed({ PopupManager.getInstance().addPopup(103, CheckoutToastPermission()) }, 2000)
    }

    private fun forwardThirdPushIntent(intent: Intent) {
        val service = ARouter.getInstance().build("/baseui/third/push/service").navigation() as? ThirdPushService
        service?.handleIntent(intent)
    }

    private fun handleWebUriFromSplash(activity: RendaVelBaseActivity, intent: Intent) {
        // An explicit uri extra wins over the value SplashBaseActivity stored. Once any non-empty
        // URI is handled, the stored value is removed so it fires only once, and the activity's
        // own intent data is cleared.
        val uriString = intent.getStringExtra("uri")
                ?: SPUtil.getString("web_uri_from_splash")
        if (!TextUtils.isEmpty(uriString)) {
            SPUtil.remove("web_uri_from_splash")
            Action.handleUriFromWeb(activity, Uri.parse(uriString))
            activity.intent.data = null
        }
    }

    fun dispatchOpenActivity(activty: RendaVelBaseActivity, intent: Intent) = activty.run {
        val service = ARouter.getInstance().build("/app_common/service/open/activity").navigation() as? OpenActivityService
        service?.openActivity(activty, intent)
        handleWebUriFromSplash(activty, intent)
        forwardThirdPushIntent(intent)
    }

    private fun setOptimizeLogConfig() {
        // Only a result changes the log switch; a failed fetch leaves LogManager as it was, and a
        // cached result is applied like a fresh one.
        FunctionGray.fetchGrayValue("optimize_log", object : IGrayValueGetter {
            override fun onLoadFailed(grayKey: String) {

            }

            override fun onLoadStart(grayKey: String) {
            }

            override fun onGrayResult(grayKey: String, isEnable: Boolean) {
                LogManager.getInstance().setEnabled(isEnable)
                TKLog.debug("optimizeLog", "optimize log result: $isEnable")
            }

            override fun onCachedGrayResult(grayKey: String, isEnable: Boolean) {
                onGrayResult(grayKey, isEnable)
            }
        })
    }


    fun init(activty: RendaVelBaseActivity) = activty.run {
        checkoutToastPermission()
        MonitorManager.attach(activty)
        // Offline packages are enabled 100 ms later through the decor view's message queue.
        activty.window.decorView.postDelayed({ OfflinePkgManager.setEnabled(true) }, 100)


        val saveCaptureDir = VoicePlayer.getTempFilePath()
        val file  = File(saveCaptureDir)
        if (file.exists()) {
            file.delete()
        }

        // Saves and preloads the returned QR code URL only when it is non-empty and differs from
        // the stored one, and the load callback ignores its result.
        QrCodeModel(this) { code ->
            val try_qrcode = BaseSPConstants.getQrCodeUrl()
            if (!TextUtils.isEmpty(code) && !TextUtils.equals(try_qrcode, code)) {
                BaseSPConstants.saveQrCodeUrl(code)
                ImageLoadUtil.getImageLoader().loadImage(code) { _, _, _ -> }
            }
        }

        setOptimizeLogConfig()
        initCouponService()
    }
}
