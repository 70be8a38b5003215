/*
 * Backs the routed badge service by opening a badge detail dialog. When the dialog reports
 * show-off, the caller's callback runs. With no callback, a share picture is requested behind a
 * progress HUD instead. init does nothing.
 */
package cn.obvalia.badge.component

import android.app.Activity
import android.content.Context

import cn.cydevex.ui.widget.XCProgressHUD
import cn.obvalia.badge.dialog.BadgeDetailDialog
import cn.obvalia.badge.operation.BadgeOperation

import com.alibaba.android.arouter.facade.annotation.Route
import com.obvalia.image.MemberInfo
import com.obvalia.talk.baseservice.badge.Badge
import com.obvalia.talk.baseservice.service.BadgeService

@Route(path = "/common_badge/service")
class BadgeServiceImpl: BadgeService {
    override fun init(context: Context?) {
    }

    override fun showBadgeDetail(
        activity: Activity,
        badgeListAccount: MemberInfo?,
        mBadge: Badge,
        callback: (() -> Unit)?
    ) {
        BadgeDetailDialog.showDialog(activity, badgeListAccount, mBadge, object : BadgeDetailDialog.OnShowOff {
            override fun onShowOff() {
                // invoke returns a non-null Unit, so the elvis branch runs only when callback is
                // null.
                callback?.invoke() ?: getBadgeSharePicture(activity, mBadge)
            }
        })
    }

    fun getBadgeSharePicture(activity: Activity?, badge: Badge) {
        XCProgressHUD.show(activity)
        BadgeOperation.getBadgeSharePicture(activity, badge.id) {
            // The HUD is dismissed only from the operation's completion lambda.
            XCProgressHUD.dismiss(activity)
        }
    }
}
