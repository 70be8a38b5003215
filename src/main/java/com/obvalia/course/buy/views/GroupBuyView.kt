/*
 * Binds a purchased group-buy course into a purchased-course list row and styles the course-type
 * label. bindPurchasedItem first resets the holder's optional views and the avatar click, then
 * fills the avatar, type label, title and a share action. applyCourseTypeBadge is the shared step
 * that picks the label's background, color and text from the course type, or hides it.
 */
package com.obvalia.course.buy.views

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.cydevex.ResourcesUtils
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.baselogic.base.UIStyleController
import com.obvalia.baselogic.country.model.CountryDataManager
import com.obvalia.baselogic.service.ProfileService
import com.obvalia.course.R
import com.obvalia.course.base.Course
import com.obvalia.course.base.GroupBuyInfo
import com.obvalia.course.buy.MyPurchasedCourseAdapter
import com.obvalia.course.detail.single.oridinary.CourseDetailActivity
import com.obvalia.course.share.CourseGroupBuyShareActivity
import com.obvalia.imageloader.ImageLoadUtil
import com.obvalia.talk.baseservice.course.Channel
import com.obvalia.talk.baseservice.course.CourseType

fun bindPurchasedItem(
    context: Context?,
    buyInfo: GroupBuyInfo,
    mChannel: Channel,
    viewHolder: MyPurchasedCourseAdapter.ViewHolder
) {
    val info: Course = buyInfo.course
    // The holder can carry state from an earlier bind, so optional views start hidden and the
    // avatar click is cleared; only the branches below turn them back on.
    viewHolder.countryFlag?.visibility = View.GONE
    viewHolder.badgeText?.visibility = View.GONE
    viewHolder.countText?.visibility = View.GONE
    viewHolder.lessonCountText?.visibility = View.GONE
    viewHolder.statusText?.visibility = View.GONE
    viewHolder.foldToggle?.visibility = View.GONE
    viewHolder.statusView?.visibility = View.GONE
    viewHolder.avatarImage?.setOnClickListener(null)

    // Official courses and official classes get fixed drawables; any other type loads a round
    // image from a URL.
    when {
        info.courseType() === CourseType.kOfficial -> viewHolder.avatarImage?.setImageResource(R.drawable.icon_official_course)
        info.courseType() === CourseType.kOfficialClass -> viewHolder.avatarImage?.setImageResource(R.drawable.icon_official_class)
        else -> {
            var imgUrl = ""
            // The URL comes from the member's avatar when memberInfo is present, else the first
            // entry of avatars, else the cover. Only the member case adds a flag and a profile
            // click.
            if (null != info.memberInfo) {
                imgUrl = info.memberInfo.getAvatarUrl()
                if (!TextUtils.isEmpty(info.memberInfo.countryCode())) {
                    // The flag shows only when the country code is non-empty, the country is found
                    // and its flag URL is non-empty; otherwise it stays hidden from the reset
                    // above.
                    CountryDataManager.getInstance().getCountry(info.memberInfo.countryCode())?.let {
                        if (!TextUtils.isEmpty(it.countryFlagUrl())) {
                            viewHolder.countryFlag?.visibility = View.VISIBLE
                            ImageLoadUtil.getImageLoader().displayImage(
                                it.countryFlagUrl(), viewHolder.countryFlag
                            )
                        }
                    }
                }
                // The profile service is looked up by route path at click time; if the lookup is
                // not a ProfileService, the click does nothing.
                viewHolder.avatarImage?.setOnClickListener {
                    (ARouter.getInstance().build("/app_common/service/profile").navigation() as? ProfileService)
                        ?.openProfile(context, info.memberInfo)
                }
            } else if (info.avatars.size > 0) {
                imgUrl = info.avatars[0].thumbnailUrl
            } else {
                imgUrl = info.cover.url
            }
            ImageLoadUtil.getImageLoader().displayCircleImage(imgUrl, viewHolder.avatarImage, R.mipmap.default_avatar)
        }
    }

    applyCourseTypeBadge(context, viewHolder.typeLabel, info.courseType())
    viewHolder.titleText?.text = info.name()
    // The action area is always shown as a share button with the highlight text color and no icon,
    // and it opens the group-buy share screen for this purchase.
    viewHolder.actionLayout?.visibility = View.VISIBLE
    viewHolder.actionLayout?.setBackgroundResource(R.drawable.bg_group_buy_action)
    viewHolder.actionText?.text = context?.getString(R.string.group_buy_share)
    viewHolder.actionText?.setTextColor(
        ResourcesUtils.getColor(
            context, R.color.text_highlight
        )
    )
    viewHolder.iconImage?.setImageDrawable(null)
    viewHolder.actionButton?.setOnClickListener {
        CourseDetailActivity.open(
            context, info, mChannel, false
        )
    }
    viewHolder.actionLayout?.setOnClickListener {
        CourseGroupBuyShareActivity.open(
            context as Activity, info, buyInfo,
            0
        )
    }

}

/**
 * Shows the view, then styles it by type. Class types get the class look and label. Official and
 * single-class get the official label, with the official look only under style five, so
 * kSingleClass outside style five gets the class background and color but the official text.
 * Ordinary gets its own background with the highlight color, and any other type hides the view.
 */
fun applyCourseTypeBadge(context: Context?, view: TextView?, type: CourseType) {
    view?.visibility = View.VISIBLE
    when (type) {
        CourseType.kOfficialClass, CourseType.kOrdinaryClass -> {
            view?.setBackgroundResource(R.drawable.bg_course_type_class)
            view?.setTextColor(ResourcesUtils.getColor(context, R.color.text_course_type_class))
            view?.setText(R.string.course_type_class)
        }
        CourseType.kOfficial, CourseType.kSingleClass -> {
            if (UIStyleController.isStyleFive()) {
                view?.setBackgroundResource(R.drawable.bg_course_type_official)
                view?.setTextColor(ResourcesUtils.getColor(context, R.color.text_course_type_official))
            } else {
                view?.setBackgroundResource(R.drawable.bg_course_type_class)
                view?.setTextColor(ResourcesUtils.getColor(context, R.color.text_course_type_class))
            }
            view?.setText(context?.getString(R.string.course_type_official))
        }
        CourseType.kOrdinary -> {
            view?.setBackgroundResource(R.drawable.bg_course_type_ordinary)
            view?.setTextColor(ResourcesUtils.getColor(context, R.color.text_highlight))
            view?.setText(context?.getString(R.string.course_type_ordinary))
        }
        else -> view?.visibility = View.GONE
    }
}
