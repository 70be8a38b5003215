/*
 * Lays out badge and certification images as equal rounded squares sized from a given container
 * width. The init block registers a single item type with the certification layout, so every item,
 * badge or certification, uses that layout. onBindItem sizes and spaces each image by its position
 * and loads the URL picked by the item's class. bindItem hands the item and presenter to the
 * binding as data variables.
 */
package com.rendavel.profile.achievement

import android.content.Context
import android.view.ViewGroup
import androidx.databinding.ObservableArrayList
import androidx.databinding.ViewDataBinding
import cn.cydevex.ResourcesUtils
import com.rendavel.profile.BR
import com.rendavel.profile.R
import com.rendavel.profile.databinding.ViewItemTeacherCertificationBinding
import com.rendavel.profile.model.TeacherCertification
import com.obvalia.imageloader.ImageLoadUtil
import com.obvalia.talk.baseservice.badge.Badge
import com.obvalia.talk.baseui.databinding.BindingViewHolder
import com.obvalia.talk.baseui.databinding.MultiTypeAdapter

class TeacherAchieveMentAdapter(
    context: Context,
    list: ObservableArrayList<Any>,
    private val containerWidth: Float
) : MultiTypeAdapter<Any>(context, list) {

    init {
        addItemType(0, R.layout.view_item_teacher_certification)
    }

    private fun layoutItem(holder: BindingViewHolder<out ViewDataBinding>, position: Int) {
        // The dimension is truncated to whole pixels before it is used for spacing and rounding.
        val margin = ResourcesUtils.getDimension(context, R.dimen.teacher_certification_margin).toInt()
        // Three items per row, separated by two margins
        val imageWidth = ((containerWidth - margin * 2) / 3).toInt()
        val viewBinding = holder.binding as ViewItemTeacherCertificationBinding

        // A view without layout params gets new ones of the computed size; otherwise the existing
        // ones are resized in place.
        var layoutParams = viewBinding.imageView.layoutParams as ViewGroup.MarginLayoutParams?
        if (layoutParams == null) {
            layoutParams = ViewGroup.MarginLayoutParams(imageWidth, imageWidth)
            viewBinding.imageView.layoutParams = layoutParams
        } else {
            layoutParams.width = imageWidth
            layoutParams.height = imageWidth
        }
        // Only the first item sits flush; each later item gets the margin on its left and never on
        // its right, so three items fill 100 + 15 + 100 + 15 + 100 = 330.
        if (position == 0) {
            layoutParams.leftMargin = 0
            layoutParams.rightMargin = 0
        } else {
            layoutParams.leftMargin = margin
            layoutParams.rightMargin = 0
        }

        // Any item that is neither a Badge nor a TeacherCertification is loaded with a null URL.
        val imageUrl = when (val item = getItem(position)) {
            is Badge -> item.iconUrl
            is TeacherCertification -> item.pictureUrl
            else -> null
        }

        // Setting the params again also covers the in-place branch, so the view picks up the
        // changed size and margins.
        viewBinding.imageView.layoutParams = layoutParams

        // The margin value is reused as the third argument of the rounded-image load.
        ImageLoadUtil.getImageLoader()
            .displayRoundedBitmap(imageUrl, viewBinding.imageView, margin)
    }

    override fun onBindItem(
        holder: BindingViewHolder<out ViewDataBinding>,
        position: Int,
        itemType: Int
    ): Boolean {
        layoutItem(holder, position)
        return true
    }

    override fun bindItem(holder: BindingViewHolder<out ViewDataBinding>, obj: Any?) {
        // The layout reads its item and presenter through these BR variables.
        holder.binding.setVariable(BR.item, obj)
        holder.binding.setVariable(BR.presenter, presenter)
    }
}
