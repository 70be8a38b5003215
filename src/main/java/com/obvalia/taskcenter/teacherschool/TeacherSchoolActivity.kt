/*
 * Shows a remote list of teacher schools, filtered by a classify value and titled by the caller.
 * start reports an analytics event and then launches the screen, passing the classify value and
 * title as intent extras. initData builds the list against its endpoint and applies the classify
 * filter. initViews then sets the navigation title and binds the list to the view through an
 * adapter. initViews reads schoolList and listView, so initData and getViews must already have set
 * them, or the adapter gets a null list and nothing loads.
 */
package com.obvalia.taskcenter.teacherschool

import android.content.Context
import android.content.Intent
import android.text.TextUtils

import androidx.databinding.ViewDataBinding

import cn.cydevex.ui.widget.queryview.QueryListView2

import com.obvalia.baselogic.activity.BaseBindingActivity
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.taskcenter.R
import com.obvalia.taskcenter.teacherschool.model.TeacherSchoolList

class TeacherSchoolActivity : BaseBindingActivity<RendaVelViewModel, ViewDataBinding>() {

    private var schoolList: TeacherSchoolList? = null
    private var listView: QueryListView2? = null

    companion object {

        fun start(context: Context, title: String, classify: Int) {
            UMAnalyticsHelper.reportEvent(
                context, "TeacherClass", "页面进入"
            )
            val intent = Intent(context, TeacherSchoolActivity::class.java)
            intent.putExtra("classify", classify)
            intent.putExtra("title", title)
            context.startActivity(intent)
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_teacher_school
    }

    override fun getViews() {
        listView = findViewById(R.id.teacher_school_list)
    }

    override fun initData(): Boolean {
        schoolList = TeacherSchoolList("/ugc/honorwall/school/list/v2")
        // When the extra is missing, classify defaults to 0.
        schoolList?.setClassify(intent.getIntExtra("classify", 0))
        return true
    }

    override fun initViews() {
        val title = intent.getStringExtra("title")
        // isEmpty is also true for a null title, so a missing extra falls back to the string
        // resource.
        if (TextUtils.isEmpty(title)) {
            mNavBar?.setLeftText(getString(R.string.teacher_school_title))
        } else {
            mNavBar?.setLeftText(title)
        }
        val adapter = TeacherSchoolAdapter(
            this, schoolList
        )
        listView?.setLoaderAdapter(schoolList, adapter)
        // refresh starts the first load, because binding the adapter alone does not.
        listView?.refresh()
    }

    override fun registerListeners() {}

    /**
     * Data binding is off, which is why getViews looks up the list with findViewById.
     */
    override fun supportDataBinding(): Boolean {
        return false
    }
}
