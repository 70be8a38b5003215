/*
 * Lists weekly performance rows below a header view that is inflated once at construction. Rows
 * use item_performance_rate as view type 0. Binding a row fills its date, rate, completed count
 * and reserved count, while the header branch sets nothing.
 */
package com.rendavel.teacher.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import androidx.databinding.ObservableArrayList
import androidx.databinding.ViewDataBinding
import com.rendavel.teacher.R
import com.rendavel.teacher.databinding.ItemPerformanceRateBinding
import com.rendavel.teacher.databinding.ItemPerformanceRateHeaderBinding
import com.rendavel.teacher.model.WeekData
import com.obvalia.talk.baseui.databinding.BindingViewHolder
import com.obvalia.talk.baseui.databinding.MultiTypeAdapter

class PerformanceRateAdapter(context: Context, list: ObservableArrayList<WeekData>) :
    MultiTypeAdapter<WeekData>(context, list) {
    init {
        addItemType(0, R.layout.item_performance_rate)
        // The header is inflated with no parent and attachToRoot false, so it is only attached
        // when the adapter places it.
        val view = LayoutInflater.from(context).inflate(
            R.layout.item_performance_rate_header, null, false
        )
        addHeaderView(view)
    }

    @SuppressLint("SetTextI18n")
    override fun onBindItem(
        holder: BindingViewHolder<out ViewDataBinding>,
        position: Int,
        viewType: Int
    ): Boolean {
        val item = getItems()[position]
        val binding = holder.getBinding()
        if (binding is ItemPerformanceRateHeaderBinding) {

        } else if (binding is ItemPerformanceRateBinding) {
            binding.tvDate.setText(item?.ratedate)
            // The stored rate is hundredths of a percent shown as a Double, so 9550 is displayed
            // as "95.5 %", and a null rate as "0.0 %".
            binding.tvRate.setText("${(item?.performancerate ?: 0) / 100.0} %")
            binding.tvCompleteNum.setText(item?.completenum?.toString())
            binding.tvReserveNum.setText(item?.reservenum?.toString())

        }

        return true
    }
}
