package com.obvalia.talk.baseservice.service

import android.app.Activity
import com.alibaba.android.arouter.facade.template.IProvider
import com.obvalia.image.MemberInfo
import com.obvalia.talk.baseservice.badge.Badge

/** Badges, at "/common_badge/service". */
interface BadgeService : IProvider {
    /** A badge of a member; callback replaces the default sharing of it. */
    fun showBadgeDetail(activity: Activity, badgeListAccount: MemberInfo?, mBadge: Badge, callback: (() -> Unit)?)
}
