/*
 * Binds BootCamp entries to the item_bootcamp layout through the MultiTypeAdapter base. Each bind
 * sizes the card from the list length, fills the progress text and bar, copies the camp's text
 * fields, and wires the enter button to report an analytics event and open the camp's route.
 */
package com.rendavel.teacher.adapter

import android.app.Activity
import android.content.Context
import androidx.databinding.ObservableArrayList
import androidx.databinding.ViewDataBinding
import com.rendavel.teacher.R
import com.rendavel.teacher.databinding.ItemBootcampBinding
import com.rendavel.teacher.model.BootCamp
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseui.databinding.BindingViewHolder
import com.obvalia.talk.baseui.databinding.MultiTypeAdapter
import com.obvalia.utils.AndroidPlatformUtil

class BootCampAdapter(
    context: Context,
    list: ObservableArrayList<BootCamp>
) : MultiTypeAdapter<BootCamp>(context, list) {

    init {
        // View type 0 is the only type registered, so every item uses this layout.
        addItemType(0, R.layout.item_bootcamp)
    }

    override fun onBindItem(
        holder: BindingViewHolder<out ViewDataBinding>,
        position: Int,
        viewType: Int
    ): Boolean {
        val binding = holder.getBinding()
        val bootCamp = getItems()[position]
        if (binding is ItemBootcampBinding) {
            val layoutParam = binding.container.layoutParams
            // The card is 300 dp wide when more than one camp is listed, and 355 dp when one or
            // none is.
            if (getItems().size > 1) {
                layoutParam.width = AndroidPlatformUtil.dpToPx(300f, getContext())
            } else {
                layoutParam.width = AndroidPlatformUtil.dpToPx(355f, getContext())
            }
            binding.tvProgress.text = getContext()?.getString(
                R.string.bootcamp_progress, bootCamp
                    ?.modulecompletecount,
                bootCamp?.modulecount
            )
            // The guard keeps modulecount zero or null from reaching the division. Integer
            // division truncates, so 3 of 8 modules gives 300 / 8 = 37.
            if ((bootCamp?.modulecount ?: 0) > 0) {
                binding.progressBar.setProgress((bootCamp?.modulecompletecount ?: 0) * 100 / (bootCamp?.modulecount ?: 1))
            }
            binding.tvEnter.setText(bootCamp?.bootcampenter)
            binding.tvContent.setText(bootCamp?.bootcamptext)
            binding.tvTitle.setText(bootCamp?.bootcamptitle)
            binding.tvComplete.setText(bootCamp?.bootcampcomplete)
            binding.tvEnter.setOnClickListener {
                UMAnalyticsHelper.reportEvent("teacher_homepage", "点击首页入口boot camp（新老师)")
                // A null route is passed on as an empty string.
                RouterConstants.openRoute(getContext() as Activity?, bootCamp?.route ?: "")
            }
        }
        return true
    }
}
