/*
 * Lists the reports filed for one student, with a pop-up filter that switches between current
 * reports and all reports. start stores the student id under the "student" key, and initData reads
 * it back and asks the view model to load reports. A loaded list is attached to the list view with
 * a new adapter, and a refresh signal reloads that view. The filter button shows or hides the
 * pop-up, and tapping a row hides it.
 */
package com.obvalia.report.view

import android.content.Context
import android.content.Intent
import android.view.Gravity
import android.view.View

import cn.cydevex.ResourcesUtils
import cn.cydevex.ui.BaseListAdapter2
import cn.cydevex.ui.OnItemClickListener

import com.obvalia.baselogic.activity.BaseBindingActivity
import com.obvalia.baselogic.popup.dialog.PopUpActionSheet
import com.obvalia.report.R
import com.obvalia.report.databinding.ActivityReportStudentHistoryBinding
import com.obvalia.report.model.ReportDetailList
import com.obvalia.report.view_model.ReportStudentHistoryViewModel

class ReportStudentHistoryActivity :
    BaseBindingActivity<ReportStudentHistoryViewModel, ActivityReportStudentHistoryBinding>() {

    override fun getLayoutResId(): Int {
        return R.layout.activity_report_student_history
    }

    override fun initData(): Boolean {
        // 0 is the default when the extra is absent and also marks it as missing, so an id of 0
        // also makes initData return false.
        val student = intent.getLongExtra("student", 0)
        if (student == 0L) {
            return false
        }

        mViewModel.loadReports(student)

        return true
    }

    override fun initObserver() {
        mViewModel.observeReportList(this) {
            onListLoaded(it)
        }

        mViewModel.observeRefresh(this) {
            onRefresh(it)
        }
    }

    private fun onListLoaded(list: ReportDetailList?) {
        // The same list object backs both the loader and the adapter; the !! throws if a null list
        // is emitted.
        mBindingView.qvReports.setLoaderAdapter(list!!, ReportStudentHistoryAdapter(this, list))

        mBindingView.qvReports.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseListAdapter2<*, *>, view: View, position: Int) {
                mBindingView.popFilters.visibility = View.GONE
            }
        })
    }

    /**
     * The emitted value is ignored; every emission just refreshes the list.
     */
    private fun onRefresh(visibility: Long?) {
        mBindingView.qvReports.refresh()
    }

    override fun initViews() {
        mBindingView.popFilters.setMultiSelectable(false)
        mBindingView.popFilters.setItemGravity(
            0,
            Gravity.END,
            ResourcesUtils.getDimension(this, R.dimen.filter_popup_offset).toInt()
        )

        val str1 = getString(R.string.report_filter_current)
        val str2 = getString(R.string.report_filter_all)

        val items = listOf(
            PopUpActionSheet.PopupItem(1, str1),
            PopUpActionSheet.PopupItem(2, str2)
        ).toTypedArray()
        mBindingView.popFilters.setItems(listOf(*items), object : PopUpActionSheet.OnPopupActionSheetItem {
            // Any selection without id 1, including an empty one, falls through to showing all
            // reports.
            override fun onItemsSelected(ids: java.util.ArrayList<Int>) {
                if (ids.contains(1)) {
                    mViewModel.showCurrentReports()
                } else {
                    mViewModel.showAllReports()
                }
            }
        })
    }

    override fun registerListeners() {
        mBindingView.btnFilter.setOnClickListener(::onFilterClick)
    }

    private fun onFilterClick(v: View) {
        if (mBindingView.popFilters.visibility == View.VISIBLE) {
            mBindingView.popFilters.visibility = View.GONE
        } else {
            mBindingView.popFilters.visibility = View.VISIBLE
        }
    }

    companion object {
        fun start(context: Context, studentId: Long) {
            val starter = Intent(context, ReportStudentHistoryActivity::class.java)
            // The key must match the one initData reads, or the screen sees 0 and initData returns
            // false.
            starter.putExtra("student", studentId)
            context.startActivity(starter)
        }
    }
}
