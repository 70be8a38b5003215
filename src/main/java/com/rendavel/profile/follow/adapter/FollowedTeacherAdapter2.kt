/*
 * Binds a mixed list of followed-teacher rows, each row's numeric type picking one of three
 * layouts: an empty-state row, a section title row, or a teacher card. getItemViewType passes each
 * model's type straight through, and onBindItem then branches on the concrete binding class of the
 * holder rather than on that number. Teacher cards draw a shadowed background, load a rounded
 * avatar and show name and tag text. A tap on the card looks up a profile service through ARouter
 * and asks it to open that teacher's profile. The student-type flag is read once when the adapter
 * is built, so every card bound by this adapter uses the same value.
 */
package com.rendavel.profile.follow.adapter

import android.content.Context
import android.view.View
import androidx.databinding.ObservableArrayList
import androidx.databinding.ViewDataBinding
import cn.cydevex.ResourcesUtils
import cn.wj.android.shadow.ShadowDrawable
import com.alibaba.android.arouter.launcher.ARouter
import com.rendavel.profile.R
import com.rendavel.profile.databinding.FollowItemFollowedTeacherBinding
import com.rendavel.profile.databinding.ItemFollowedTeacherEmptyBinding
import com.rendavel.profile.databinding.ItemFollowedTeacherTitleBinding
import com.obvalia.baselogic.arse.InterStudentHelper
import com.obvalia.baselogic.service.ProfileService
import com.obvalia.imageloader.ImageLoadUtil
import com.obvalia.talk.baseui.databinding.BindingViewHolder
import com.obvalia.talk.baseui.databinding.MultiTypeAdapter
import me.jessyan.autosize.utils.AutoSizeUtils

class FollowedTeacherAdapter2(context: Context, list: ObservableArrayList<FollowedTeacherModel>)
    : MultiTypeAdapter<FollowedTeacherModel>(context, list) {
    companion object

    /**
     * Read once here and never refreshed, so if the student status changes later, the tag's
     * visibility stays as it was until a new adapter is created.
     */
    private var isInterStudent = InterStudentHelper.isInterStudent()

    /**
     * These numbers must match FollowedTeacherModel.type values: 0 is the empty state, 1 a title
     * and 2 a teacher card.
     */
    init {
        addItemType(0, R.layout.item_followed_teacher_empty)
        addItemType(1, R.layout.item_followed_teacher_title)
        addItemType(2, R.layout.follow_item_followed_teacher)
    }

    override fun onBindItem(
        holder: BindingViewHolder<out ViewDataBinding>,
        position: Int,
        viewType: Int
    ): Boolean {
        val binding = holder.binding
        // The safe calls on model below mean a null entry still binds, leaving the title, name and
        // tag text null.
        val model = items[position]

        // The branch is picked by binding class, so the same row type always reaches the same
        // branch no matter which number produced it.
        when (binding) {
            is ItemFollowedTeacherEmptyBinding -> {

            }
            is ItemFollowedTeacherTitleBinding -> {
                binding.tvTitle.text = model?.title
            }
            is FollowItemFollowedTeacherBinding -> {
                val profile = model?.model
                with(binding) {
                    // A new shadow is built on llContent each time a card is bound, using 10dp for
                    // both the blur radius and the downward offset.
                    ShadowDrawable.Builder(binding.llContent)
                        .setShadowColor(ResourcesUtils.getColor(context, com.rendavel.profile.R.color.followed_teacher_shadow))
                        .setBgColor(ResourcesUtils.getColor(context, com.rendavel.profile.R.color.followed_teacher_background))
                        .setShadowRadius(AutoSizeUtils.dp2px(context, 10f))
                        .setShadowOffsetY(AutoSizeUtils.dp2px(context, 10f)).build()
                    // The dimension resource is truncated to whole pixels and applied to all four
                    // avatar corners.
                    val radius = ResourcesUtils.getDimension(context, com.rendavel.profile.R.dimen.followed_teacher_avatar_radius).toInt()
                    binding.ivHead.setCornerRadius(radius, radius, radius, radius)
                    ImageLoadUtil.getImageLoader()
                        .displayImage(profile?.avatarUrl, binding.ivHead)
                    binding.tvName.text = profile?.nickname
                    // INVISIBLE rather than GONE, so the tag keeps its space in the layout and the
                    // name row lines up the same way for both kinds of student.
                    binding.tvInterStudentTag.visibility =
                        if (isInterStudent)
                            View.INVISIBLE
                        else
                            View.VISIBLE
                    binding.tvInterStudentTag.text =
                        profile?.tagText()
                    // The service is looked up when the card is tapped, not at bind time; if the
                    // lookup gives nothing or some other type, the tap does nothing.
                    binding.root.setOnClickListener {
                        val obj =
                            ARouter.getInstance().build("/app_common/service/profile")
                                .navigation()
                        if (obj is ProfileService) {
                            obj.openProfile(
                                context
                            ,
                                profile
                            )
                        }
                    }
                }
            }
        }
        return true
    }

    /**
     * Returns the model's type unchanged, so it must be one of the three numbers registered in
     * init.
     */
    override fun getItemViewType(item: FollowedTeacherModel): Int {
        return item.type
    }
}
