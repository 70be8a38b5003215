/*
 * Lists report options as buttons, all using one item layout. Each row binds its option and the
 * shared click presenter into the item's data binding, and onBindItem styles the row by position.
 */
package com.rendavel.teacher.dialog

import android.content.Context
import androidx.databinding.ObservableArrayList
import androidx.databinding.ViewDataBinding
import cn.cydevex.ResourcesUtils
import com.rendavel.teacher.BR
import com.rendavel.teacher.R
import com.rendavel.teacher.databinding.ItemTeacherNotificationBinding
import com.rendavel.teacher.model.ReportOptions
import com.obvalia.talk.baseui.databinding.BindingViewHolder
import com.obvalia.talk.baseui.databinding.MultiTypeAdapter

internal class TeacherNotificationButtonAdapter @JvmOverloads constructor(
    context: Context?,
    data: ObservableArrayList<ReportOptions>
) :
    MultiTypeAdapter<ReportOptions>(context, data) {
    init {
        // Only item type 0 is registered, so every option uses this layout.
        addItemType(0, R.layout.k)
    }

    // The first option is highlighted, the others use the plain style
    private fun bindItemStyle(viewHolder: BindingViewHolder<out ViewDataBinding?>, position: Int) {
        val binding = viewHolder.getBinding() as ItemTeacherNotificationBinding
        binding.a.setBackground(
            ResourcesUtils.getDrawable(
                this.getContext(),
                if (position == 0) com.rendavel.teacher.R.drawable.e else com.rendavel.teacher.R.drawable.H
            )
        )
        binding.a.setTextColor(
            ResourcesUtils.getColor(
                this.getContext(),
                if (position == 0) com.rendavel.teacher.R.color.y else com.rendavel.teacher.R.color.i
            )
        )
    }

    override
    fun onBindItem(
        viewHolder: BindingViewHolder<out ViewDataBinding?>,
        position: Int,
        dataItem: Int
    ): Boolean {
        // Styling depends only on position, not on dataItem, so reordering the options moves the
        // highlight to whichever one lands first.
        bindItemStyle(viewHolder, position)
        return true
    }


    override fun bindItem(viewHolder: BindingViewHolder<out ViewDataBinding?>, options: ReportOptions?) {
        // The option may be null and is bound as given.
        viewHolder.getBinding().setVariable(BR.info, options)
        // Clicks reach the presenter set through setItemClickPresenter.
        viewHolder.getBinding().setVariable(BR.presenter, presenter)


    }
}
