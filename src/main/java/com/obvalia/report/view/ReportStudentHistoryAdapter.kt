/*
 * Adapter that inflates one data-binding row per report and fills it with the report student's
 * avatar, display name, content and creation time.
 */
package com.obvalia.report.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil

import cn.cydevex.data.list.BaseList
import cn.cydevex.ui.BaseListAdapter2
import cn.cydevex.util.GeneralTimeUtil

import com.obvalia.imageloader.ImageLoadUtil
import com.obvalia.report.R
import com.obvalia.report.databinding.ViewItemReportStudentHistoryBinding
import com.obvalia.report.model.ReportDetail

class ReportStudentHistoryAdapter(
    private val context: Context,
    list: BaseList<out ReportDetail>
) :
    BaseListAdapter2<ViewItemReportStudentHistoryBinding, ReportDetail>(context, list) {
    override fun createView(position: Int, parent: ViewGroup): View {
        val binding = DataBindingUtil.inflate<ViewItemReportStudentHistoryBinding>(
            LayoutInflater.from(context),
            R.layout.view_item_report_student_history,
            parent,
            false
        )
        binding.root.setTag(binding)
        return binding.root
    }

    override fun bindView(position: Int, binding: ViewItemReportStudentHistoryBinding?) {
        val reportDetail = getListItem(position)
        // student may be null; then the avatar call gets a null URL with the default avatar
        // resource, and setting the name to null leaves the TextView empty.
        val student = reportDetail!!.student

        ImageLoadUtil.getImageLoader().displayCircleImage(
            student?.getAvatarUrl(),
            binding?.imgAvatar,
            R.drawable.default_avatar
        )

        binding?.tvName?.text = student?.getDisplayName()
        binding?.tvContent?.text = reportDetail.content
        // createTime is multiplied by 1000 before formatting, so a stored 1,700,000,000 is passed
        // as 1,700,000,000,000.
        binding?.tvTime?.text = GeneralTimeUtil.formatTime(reportDetail.createTime * 1000)
    }
}
