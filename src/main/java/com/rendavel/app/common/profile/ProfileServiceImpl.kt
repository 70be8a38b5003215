package com.rendavel.app.common.profile

import android.app.Activity
import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.account.AccountImpl
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.baselogic.service.ProfileService
import com.obvalia.image.MemberInfo
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.profile.account.CustomerAccountProfile
import com.obvalia.talk.profile.account.IAccountProfile
import com.obvalia.talk.profile.account.ServerAccountProfile

/**
 * The profile service of the app ("/app_common/service/profile"): opens users' profile pages
 * (a teacher's at /profile/activity/teachernew, anyone else's at /user/<cate>/<id>) and keeps
 * the signed-in user's account profile (balance, notes...) up to date.
 */
@Route(path = "/app_common/service/profile")
class ProfileServiceImpl : ProfileService {

    override fun init(context: Context?) {}

    override fun openProfile(context: Context?, memberInfo: MemberInfo?) {
        openProfile(context, memberInfo, false)
    }

    override fun openProfile(context: Context?, memberInfo: MemberInfo?, fromCourse: Boolean) {
        memberInfo ?: return
        if (memberInfo.hasRole(kTeacher)) {
            ARouter.getInstance().build("/profile/activity/teachernew")
                .withLong("teacher_id", memberInfo.getId())
                .withBoolean("from_course", fromCourse)
                .navigation(context)
        } else {
            openProfile(context, memberInfo.getId())
        }
    }

    override fun openProfile(context: Context?, userId: Long) {
        RouterConstants.openRoute(context as? Activity, "/user/$kStudent/$userId")
    }

    /** Reloads the account profile and, in the teacher app, the teacher's own profile. */
    override fun refreshProfile() {
        if (!AccountImpl.instance().isLogin()) {
            return
        }
        getAccountProfile()?.refresh()
        if (BaseApp.isTeacherApp()) {
            ServerAccountProfile.getInstance().refresh()
        }
    }

    /** The signed-in user's account (balance, note count); null before anyone signed in. */
    override fun getAccountProfile(): IAccountProfile? {
        return if (AccountImpl.instance().isLogin()) CustomerAccountProfile.getInstance() else null
    }

    override fun getUserAccount(): ProfileService.UserAccount {
        return object : ProfileService.UserAccount {
            override fun getBalance(): Double = getAccountProfile()?.getBalance() ?: 0.0

            /** The balance as call time at the lowest teacher price (minprice per minute). */
            override fun getCallSeconds(): Int {
                val price = ServerAccountProfile.getInstance().getMinPrice()
                return if (price > 0) (getBalance() / price * 60).toInt() else 0
            }
        }
    }

    private companion object {
        const val kTeacher = 2
        const val kStudent = 1
    }
}
