/*
 * Turns incoming push payloads into either system notifications or in-app actions.
 * showPushNotification handles the APS callback: for each push type it picks a target screen,
 * wraps it in a PendingIntent and posts it through NotifyUtils. onMessage handles data messages:
 * chat pushes become chat notifications, and other types refresh account state, queue dialogs on
 * PopupManager or open a route at once. registerHandlers must run before either callback is
 * reached, and it also forwards direct broadcast group chat messages to the live cast service; the
 * object itself keeps no fields.
 */
package com.rendavel.app.common.push

import android.app.Activity
import android.app.PendingIntent
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils

import cn.ipalfish.im.base.PushMessage
import cn.ipalfish.im.chat.ChatInfo
import cn.ipalfish.im.chat.ChatManager
import cn.ipalfish.im.chat.ChatMessage
import cn.ipalfish.im.chat.SingleChatInfo
import cn.ipalfish.im.picture.PictureMessageContent
import cn.ipalfish.im.util.NotifyUtils
import cn.ipalfish.push.distribute.Aps
import cn.ipalfish.push.distribute.PushMessageHandler

import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.launcher.ARouter
import com.rendavel.app.common.R
import com.rendavel.app.common.push.dialog.AutoAppointmentDialog
import com.rendavel.app.common.push.dialog.AutoMoreAppointmentDialog
import com.rendavel.app.common.push.dialog.NewUserShareDlg
import com.rendavel.app.common.push.model.AutoAppointment
import com.rendavel.app.common.push.model.PushNewUserShareBean
import com.obvalia.baselogic.activity.RendaVelBaseActivity
import com.obvalia.baselogic.base.AccountHelper
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.baselogic.base.BaseAppHelper
import com.obvalia.baselogic.constants.ActivityType
import com.obvalia.baselogic.constants.RendaVelAppUrlSuffix
import com.obvalia.baselogic.popup.dialog.SimpleAlert
import com.obvalia.baselogic.popup.popuplist.OnDialogDismiss
import com.obvalia.baselogic.popup.popuplist.PopupManager
import com.obvalia.baselogic.utils.ActivityIntentUtil
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.picture.ShowBigPictureOption
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseservice.service.LiveCastService
import com.obvalia.talk.profile.account.CustomerAccountProfile
import com.obvalia.talk.profile.account.ServerAccountProfile
import com.obvalia.utils.LogEx

import org.json.JSONObject

/**
 * 推送消息
 *
 */
object PushMessageManager : PushMessageHandler.MessageHandler2,
    PushMessageHandler.MessageHandleAps {

    /**
     * Picks the profile by build flavor: global builds refresh ServerAccountProfile and every
     * other build refreshes CustomerAccountProfile. Used by push types 5001 and 5013.
     */
    private fun refreshAccount() {
        if (BaseApp.isGlobalBuild()) {
            ServerAccountProfile.getInstance().refresh()
        } else {
            CustomerAccountProfile.getInstance().refresh()
        }
    }

    /**
     * Serializes the whole payload into one "data" string param for the appointment service route,
     * passing no Activity. A null payload opens nothing.
     */
    private fun routeToAppointment(data: JSONObject?) {
        if (data != null) {
            var param = Param()
            param.put("data", data.toString())
            RouterConstants.instance.openRoute(null, "/junior_appointment/service/appointment/class", param)
        }
    }

    /**
     * Runs when the push library asks for a visible notice; pushType selects the branch, data
     * carries the APS part and extra carries type-specific fields.
     */
    override fun showPushNotification(
        pushType: Int,
        data: JSONObject?,
        extra: JSONObject?
    ) {
        // FLAG_UPDATE_CURRENT makes a later PendingIntent with the same request code and intent
        // replace the extras of the existing one. From Android 12 (S) a mutability flag is
        // mandatory, so FLAG_IMMUTABLE is added there. Only the 5003 and 6001 branches use this
        // value; the others get their PendingIntent from ActivityIntentUtil.
        var pendingActivityFlag = PendingIntent.FLAG_UPDATE_CURRENT
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            //传入此参数时，创建的PendingIntent为不可变
            pendingActivityFlag =
                pendingActivityFlag or PendingIntent.FLAG_IMMUTABLE
        }
        // Every branch takes the alert text and the sound from this one Aps wrapper.
        val aps = Aps(data)
        when (pushType) {
            5001 -> {
                UMAnalyticsHelper.onEvent(
                    BaseApp.getApplication(),
                    "favourite",
                    "学生关注通知展示"
                )
                val intent = ActivityIntentUtil.getPendingIntent(
                    0,
                    ActivityType.kMyFollowerActivity,
                    null
                )
                // The account is refreshed whenever a 5001 notice arrives, even if no
                // PendingIntent could be built below.
                refreshAccount()

                // A null PendingIntent means no notification is shown for this push.
                if (intent != null) {
                    NotifyUtils.showNotification(
                        BaseApp.getApplication(), BaseApp.getInstance()
                            .notificationIcon, BaseApp.getApplication().getString(R.string.notification_title),
                        pushType, aps.alert, intent, null,
                        null, aps.sound(), false
                    )
                }
            }
            5002 -> {
                UMAnalyticsHelper.onEvent(
                    BaseApp.getApplication(),
                    "servicer_online",
                    "老师上线通知展示"
                )
                // teacherId stays 0 when extra is null, and optLong also yields 0 when
                // "teacher_id" is missing, so the profile screen then receives 0.
                var teacherId: Long = 0
                if (extra != null) {
                    teacherId = extra.optLong("teacher_id")
                }
                val bundle = Bundle()
                bundle.putLong("teacher_id", teacherId)
                val intent = ActivityIntentUtil.getPendingIntent(
                    0,
                    ActivityType.kServicerProfileActivity, bundle
                )
                if (intent != null) {
                    NotifyUtils.showNotification(
                        BaseApp.getApplication(), BaseApp.getInstance()
                            .notificationIcon, BaseApp.getApplication().getString(R.string.notification_title), pushType,
                        aps.alert, intent, null, null, aps.sound(), false
                    )
                }
            }
            5003 -> {
                val arouter = ARouter.getInstance()
                // Domestic and overseas builds use the junior appointment list; every other build
                // uses the teacher appointment list.
                val postcard = arouter.build(
                    if (BaseApp.isDomesticBuild() || BaseApp.isOverseasBuild()) {
                        "/junior_appointment/list/junior"
                    } else {
                        "/teacher_appointment/list/teacher"
                    }
                )
                // build only stores the path; completion fills in the destination class that is
                // read on the next line. If no destination is resolved the method returns and no
                // notification is shown.
                LogisticsCenter.completion(postcard)
                val destination =
                    postcard.destination ?: return
                val intent =
                    Intent(
                        BaseApp.getApplication(),
                        destination
                    )
                // NEW_TASK is set because the Intent is started from the application context, not
                // from an Activity.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                intent.putExtra(
                    "ActivityType", ActivityType.MyScheduleActivity.value()
                )
                // Request code 0 with FLAG_UPDATE_CURRENT means a second 5003 notice reuses this
                // PendingIntent and refreshes its extras.
                val pendingIntent = PendingIntent.getActivity(
                    BaseApp.getApplication(), 0, intent,
                    pendingActivityFlag
                )
                NotifyUtils.showNotification(
                    BaseApp.getApplication(), BaseApp.getInstance()
                        .notificationIcon, BaseApp.getApplication().getString(R.string.notification_title),
                    pushType, aps.alert, pendingIntent, null,
                    null, aps.sound(), false
                )
            }
            11002 -> {
                // A 11002 notice is shown only while an app Activity is in front; with no front
                // Activity the PendingIntent stays null and nothing is posted.
                val topActivity = RendaVelBaseActivity.getFrontActivity()
                val intent: PendingIntent?
                intent =
                    if (topActivity != null) {
                        ActivityIntentUtil.getPendingIntent(0, ActivityType.kNone, null)
                    } else {
                        null
                    }
                if (intent != null) {
                    NotifyUtils.showNotification(
                        BaseApp.getApplication(),
                        BaseApp.getInstance().notificationIcon, BaseApp.getApplication().getString(R.string.notification_title),
                        pushType,
                        aps.alert,
                        intent,
                        null,
                        null,
                        aps.sound(),
                        false
                    )
                }
            }
            6001 -> {
                val bundle = Bundle()
                var lid: Long? = null
                if (extra != null) {
                    // optLong returns 0 for a missing key, so a payload without "lid" gives the
                    // route "/moments/podcast/detail?podcastId=0"; with lid 42 it gives
                    // "...podcastId=42".
                    lid = extra.optLong("lid")
                }
                bundle.putString(
                    "route",
                    "/moments/podcast/detail?podcastId=" + lid
                )
                // The Activity class comes from a class-name string at runtime; if that class
                // cannot be loaded the exception is logged and no notification is shown.
                try {
                    val intent = Intent(
                        BaseApp.getApplication(),
                        Class.forName(BaseAppHelper.instance.settingsRoute)
                    )
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    intent.putExtras(bundle)
                    val pendingIntent = PendingIntent.getActivity(
                        BaseApp.getApplication(), 0, intent,
                        pendingActivityFlag
                    )
                    if (pendingIntent != null) {
                        NotifyUtils.showNotification(
                            BaseApp.getApplication(), BaseApp.getInstance()
                                .notificationIcon, BaseApp.getApplication().getString(R.string.notification_title),
                            pushType, aps.alert, pendingIntent, null,
                            null, aps.sound(), false
                        )
                    }
                } catch (e: ClassNotFoundException) {
                    e.printStackTrace()
                }
            }
            else -> {
                // Every push type not listed above gets a generic notice whose PendingIntent
                // targets ActivityType.kNone.
                val pendingIntent = ActivityIntentUtil.getPendingIntent(
                    0,
                    ActivityType.kNone, null
                )
                if (pendingIntent != null) {
                    NotifyUtils.showNotification(
                        BaseApp.getApplication(), BaseApp.getInstance()
                            .notificationIcon, BaseApp.getApplication().getString(R.string.notification_title),
                        pushType, aps.alert, pendingIntent, null,
                        null, aps.sound(), false
                    )
                }
            }
        }
    }

    /**
     * 注册消息处理回调
     */
    fun registerHandlers() {
        // Registers this object under the key "PushMessageManager" for data messages (onMessage)
        // and separately as the APS handler (showPushNotification).
        PushMessageHandler.register("PushMessageManager", this)
        PushMessageHandler.registerApsHandler(this)
        // The live cast service is looked up through ARouter for each incoming group message; if
        // the lookup does not yield a LiveCastService, the safe cast gives null and the message is
        // dropped.
        ChatManager.getInstance()
            .addDirectBroadcastGroupMessageListener(object : ChatManager.DirectBroadcastGroupMessage {
                override fun onReceive(message: ChatMessage?) {
                    val liveCastService =
                        ARouter.getInstance().build("/livecast/service/live").navigation() as? LiveCastService
                    liveCastService?.handleChatMessage(message!!)
                }
            })
    }

    /**
     * 处理路由的确定按钮
     */
    private fun handleRouterConfirm(
        activity: Activity,
        data: JSONObject,
        listener: OnDialogDismiss,
        status: SimpleAlert.SimpleAlertStatus
    ) {
        // On confirm, opens the payload's "router" string; the listener is told of dismissal only
        // if that route fails. Cancel or close always reports dismissal.
        if (status == SimpleAlert.SimpleAlertStatus.kConfirm) {
            if (!RouterConstants.instance.openRoute(activity, data.optString("router"), Param())
                    .isSuccess()
            ) {
                listener.onDismiss()
            }
        } else {
            listener.onDismiss()
        }
    }

    /**
     * 处理关注公众号按钮
     */
    private fun handleWeChatConfirm(
        activity: Activity,
        event: String,
        listener: OnDialogDismiss,
        status: SimpleAlert.SimpleAlertStatus
    ) {
        // Same dismissal rule as handleRouterConfirm, but it first logs the click under the given
        // event name and then opens the fixed WeChat follow route.
        if (status == SimpleAlert.SimpleAlertStatus.kConfirm) {
            UMAnalyticsHelper.onEvent(
                activity,
                event,
                "payment_Bind_WeChat_pop-up_notification_button"
            )
            if (!RouterConstants.instance.openRoute(activity, RendaVelAppUrlSuffix.kFollowRendaVelWeChat_J.value())
                    .isSuccess()
            ) {
                listener.onDismiss()
            }
        } else {
            listener.onDismiss()
        }
    }

    /**
     * Handles data messages from PushMessageHandler; push types not listed here are ignored.
     */
    override fun onMessage(pushType: Int, data: JSONObject?) {
        when (pushType) {
            2001 -> {
                val pushMsg = PushMessage()
                // The payload is parsed for every 2001 message, but only an inner "pushtype" of 3
                // leads to a chat notification.
                pushMsg.parse(data)
                if (data?.optInt("pushtype") == 3) {
                    val fromAccount = pushMsg.chatMessage()
                    val notifyInfo = data.optJSONObject("notify_info")
                    // The title falls back to the message content only when "notify_info" or its
                    // "alert" object is missing; if "alert" exists without "title", optString
                    // returns an empty string and that becomes the title.
                    val title = notifyInfo?.optJSONObject("alert")?.optString("title")
                        ?: fromAccount.getContent()
                    val chatInfo: ChatInfo = SingleChatInfo(BaseApp.getApplication(), fromAccount)
                    val msgId = chatInfo.messageId()
                    val media = data.optString("media")
                    // The launch Activity is loaded by class name; if loading fails the Intent is
                    // null and no chat notification is posted.
                    var intent = try {
                        Intent(
                            BaseApp.getApplication(),
                            Class.forName(BaseAppHelper.instance.settingsRoute)
                        )
                    } catch (e: ClassNotFoundException) {
                        null
                    }
                    if (intent != null) {
                        // CLEAR_TOP brings an existing instance of the target Activity to the
                        // front instead of stacking a second one.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        val bundle = Bundle()
                        // A message carrying its own route sends that route plus the message id
                        // and callback param; otherwise only the register route is passed, with no
                        // message id.
                        if (!TextUtils.isEmpty(fromAccount.route())) {
                            bundle.putString("route", fromAccount.route())
                            intent.putExtras(bundle)
                            intent.putExtra("message_id", msgId)
                            intent.putExtra("call_back_param", fromAccount.callbackParam())
                        } else {
                            bundle.putString(
                                "route",
                                BaseAppHelper.instance.registerRoute
                            )
                            intent.putExtras(bundle)
                        }
                        // Same Android 12 rule as in showPushNotification: FLAG_IMMUTABLE is added
                        // from S onward.
                        val pendingActivityFlag = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            //传入此参数时，创建的PendingIntent为不可变
                            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                        } else {
                            PendingIntent.FLAG_UPDATE_CURRENT
                        }
                        // The sender's fromId, cut to Int, is both passed to NotifyUtils and used
                        // as the PendingIntent request code, so each sender gets its own
                        // PendingIntent. toInt keeps only the low 32 bits of the Long id.
                        NotifyUtils.showChatNotification(
                            BaseApp.getApplication(),
                            media,
                            BaseApp.getInstance().chatNotificationIcon, BaseApp.getApplication().getString(R.string.notification_title),
                            fromAccount.fromId().toInt(),
                            fromAccount.getContent(),
                            PendingIntent.getActivity(
                                BaseApp.getApplication(), fromAccount.fromId().toInt(), intent,
                                pendingActivityFlag
                            ),
                            title,
                            fromAccount.getContent(),
                            chatInfo.getUnreadCount(), true
                        )
                    }
                }
            }
            3001 -> {
                if (data != null) {
                    // System info is forwarded to the account only when a payload is present.
                    AccountHelper.instance.account2.onReceiveSystemInfo(data)
                }
            }
            5013 -> {
                refreshAccount()
            }
            // With a non-empty "route" the queued popup (priority 302) opens that route; otherwise
            // it shows the "img" URL in the full-screen picture viewer. Either action runs only
            // when PopupManager shows the popup.
            11003 -> {
                val route = data!!.optString("route")
                if (!TextUtils.isEmpty(route)) {
                    PopupManager.getInstance()
                        .addPopup(302) { activity, listener ->
                            RouterConstants.instance.openRoute(activity, route, Param())
                        }
                } else {
                    PopupManager.getInstance()
                        .addPopup(302) { activity, listener ->
                            val pictureMessage =
                                PictureMessageContent().setUrl(data.optString("img"))
                            val bigPictures =
                                arrayListOf(pictureMessage.toPicture(BaseApp.getApplication()))
                            ARouter.getInstance().build("/image_select/activity/show/big")
                                .withSerializable(
                                    "options",
                                    ShowBigPictureOption()
                                ).withSerializable(
                                    "pictures",
                                    bigPictures
                                ).navigation()
                        }
                }
            }
            30006 -> {
                // 新用户弹窗
                LogEx.d("====push receive 30006$data")
                // The payload is parsed into the new-user share model; the dialog opens only if an
                // Activity is current, otherwise the push is dropped.
                val apsBean = data?.let { PushNewUserShareBean.parse(it) }!!
                val activity = BaseApp.currentActivity
                if (null != activity) {
                    NewUserShareDlg.show(activity, apsBean)
                }
            }
            5500 -> {
                if (data != null) {
                    // Queues an alert built from the payload's "title" and "content". The later
                    // setShowCloseIcon(true) replaces the earlier false, so the close icon is
                    // shown. Button handling goes to handleRouterConfirm.
                    PopupManager.getInstance().addPopup(false, 204) { activity, listener ->
                        SimpleAlert.Builder(activity)
                            .setShowCloseIcon(false)
                            .setTitle(data.optString("title"))
                            .setMessage(data.optString("content"))
                            .setConfirmText("Do it now")
                            .setCancelText("OK")
                            .setShowCloseIcon(true)
                            .setListener { status ->
                                handleRouterConfirm(activity, data, listener, status)
                            }
                            .show()
                    }
                }
            }

            // When the queued popup is shown, the appointment route opens 2000 ms later with the
            // payload; Handler() binds to the Looper of the thread that runs the popup callback.
            30012 -> {
                PopupManager.getInstance()
                    .addPopup(false, 301) { _, _ ->
                        Handler().postDelayed(
                            {
                                routeToAppointment(data)
                            }, 2000
                        )
                    }
            }

            30008,
            30011 -> {
                // The route opens only when an Activity is in front and the router reports itself
                // enabled; otherwise the push does nothing.
                val activity = RendaVelBaseActivity.getFrontActivity()
                if (activity != null) {
                    val router = RouterConstants.instance
                    if (router.isEnabled()) {
                        RouterConstants.instance.openRoute(
                            activity,
                            data!!.optString("router"),
                            Param()
                        )
                    }
                }
            }

            7005,
            7006 -> {
                val param = Param()
                param.put("method", "prizeDialog")
                // The dialog type is 0 for 7005 and 1 for 7006; the whole payload goes along as a
                // string. The route opens at once, not through PopupManager.
                param.put(
                    "prize_dialog_type",
                    if (pushType == 7005) 0 else 1
                )
                param.put("prize_dialog_content", data.toString())
                RouterConstants.instance.openRoute(
                    RendaVelBaseActivity.getFrontActivity(),
                    "/junior_star_coin/my_starcoin/dialog",
                    param
                )
            }

            30014 -> {
                // The exposure event is logged when the popup is actually shown, not when the push
                // arrives. The alert has no cancel button, so only confirm or the close icon can
                // end it.
                PopupManager.getInstance().addPopup(true, 501) { activity, listener ->
                    UMAnalyticsHelper.onEvent(
                        activity,
                        "payment_Bind_WeChat",
                        "payment_Bind_WeChat_pop-up_notification_exposure"
                    )
                    SimpleAlert.Builder(activity)
                        .setTitle(activity.getString(R.string.follow_wechat_title))
                        .setMessage(activity.getString(R.string.follow_wechat_message))
                        .setConfirmText(activity.getString(R.string.follow_wechat_confirm))
                        .setShowCloseIcon(true)
                        .setShowCancel(false)
                        .setListener { status ->
                            handleWeChatConfirm(
                                activity,
                                "payment_Bind_WeChat",
                                listener,
                                status
                            )
                        }
                        .show()
                }
            }

            8003 -> {
                if (data != null) {
                    // An empty parse result queues nothing. One appointment opens the single
                    // dialog and more than one opens the list dialog; each dialog's dismiss
                    // callback reports back through the popup listener.
                    val appointments = AutoAppointment.parse(data)
                    if (appointments.isNotEmpty()) {
                        PopupManager.getInstance()
                            .addPopup(302) { activity, listener ->
                                if (appointments.size == 1) {
                                    AutoAppointmentDialog(
                                        activity,
                                        appointments[0],
                                        { listener.onDismiss() }
                                    ).show()
                                } else {
                                    AutoMoreAppointmentDialog(
                                        activity,
                                        appointments,
                                        { listener.onDismiss() }
                                    ).show()
                                }

                            }
                    }
                }
            }
        }

    }
}
