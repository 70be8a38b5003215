/*
 * Startup hook for the classroom module under the auto-init interface. preInitialize only writes a
 * log line. delayInitialize starts the one-minute lesson alert manager first. Only when the
 * context is an Application does it then set up statistics, the offline package manager and its
 * push handler. It ends by starting the abnormality monitor and logging a "launch" event.
 */
package com.rendavel.classroom

import android.app.Application
import android.content.Context
import cn.cydevex.offlinepackage.OfflinePkgManager
import cn.ipalfish.push.distribute.PushMessageHandler
import com.sydalin.autoinit.interfaces.IAutoInitializer
import com.rendavel.classroom.base.helper.NewClassRoomLargeHelper
import com.rendavel.classroom.helper.LessonOneMinuteAlertManager
import com.rendavel.classroom.performance.AbnormalityMonitor
import com.rendavel.classroom.statistics.RendaVelStatistics
import com.obvalia.log.Param
import com.obvalia.log.TKLog
import com.obvalia.talk.baseservice.query.ServerUrlUtil
import com.obvalia.utils.LogEx

class ClassRoomInitializer: IAutoInitializer {
    override fun preInitialize(context: Context) {
        LogEx.log("RendaVel Classroom Initialize")
    }

    override fun delayInitialize(context: Context) {
        LessonOneMinuteAlertManager.init()
        if (context is Application){
            RendaVelStatistics.init(context)

            // url stays empty unless the large-classroom check passes, and a null large-classroom
            // URL also becomes empty, so OfflinePkgManager.init always receives a non-null string.
            var url = ""
            if (NewClassRoomLargeHelper.isLargeClassRoom(context)) {
                url = NewClassRoomLargeHelper.largeClassRoomUrl(context) ?: ""
            }
            OfflinePkgManager.init(ServerUrlUtil.serverUrl(), url)
            // Pushes tagged "offline_package" are forwarded to the manager's handler; registration
            // happens after init.
            PushMessageHandler.register(
                "offline_package",
                OfflinePkgManager.Companion::handlePushMessage
            )
        }

        // This runs whether or not the context was an Application.
        AbnormalityMonitor.start()
        TKLog.logEvent("launch", Param())
    }
}
