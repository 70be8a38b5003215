/*
 * Gates navigation to the anchor broadcasting page on audio and camera permissions, and lets every
 * other route pass straight through. ARouter calls init once, then process for each navigation.
 * Each branch of process hands the postcard back through onContinue or onInterrupt on the callback
 * so that navigation can finish.
 */
package com.obvalia.live.anchor.broadcast

import android.Manifest
import android.content.Context
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.annotation.Interceptor
import com.alibaba.android.arouter.facade.callback.InterceptorCallback
import com.alibaba.android.arouter.facade.template.IInterceptor
import com.obvalia.baselogic.activity.RendaVelBaseActivity
import com.obvalia.baselogic.utils.permission.PermissionUtil
import com.obvalia.utils.LogEx

@Interceptor(
    priority = 7,
    name = "/livecast/directbroadcasting/interceptor"
)
class DirectBroadcastingInterceptor : IInterceptor {
    override fun init(context: Context?) {
        LogEx.info("拦截器初始化完成")
    }

    override fun process(postcard: Postcard?, callback: InterceptorCallback?) {
        if (postcard?.path == "/livecast/directbroadcasting/anchor") {
            LogEx.info("非拦截路由，继续执行")
            // Permissions need a foreground activity. When none is available, the request is
            // skipped and navigation continues without asking.
            RendaVelBaseActivity.getFrontActivity()?.apply {
                PermissionUtil.requestPermissions(
                    this,
                    arrayOf(
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.CAMERA
                    ), {
                        // A denied grant interrupts with a null exception, so the anchor page does
                        // not open.
                        if (it) {
                            callback?.onContinue(postcard)
                        } else {
                            callback?.onInterrupt(null)
                        }
                    }, null)
            } ?: callback?.onContinue(postcard)
        } else {
            LogEx.info("非拦截路由，继续执行")
            callback?.onContinue(postcard)
        }
    }
}
