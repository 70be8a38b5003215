/*
 * Shows the teacher's students in a refreshable list backed by TalkedStudentViewModel, with a
 * title count taken from the launching intent, a filter sheet that switches the request type, and
 * a search box that refetches on every text change. Each full result replaces the shared students
 * list the adapter draws. Tapping a row's button stores its position. On the next onResume the
 * view model reloads that one student, and updateStudent writes the reply over the row.
 */
package com.rendavel.teacher.students

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import androidx.databinding.ObservableArrayList
import androidx.recyclerview.widget.LinearLayoutManager
import cn.cydevex.ui.widget.XCActionSheet
import cn.cydevex.ui.widget.XCProgressHUD
import com.alibaba.android.arouter.facade.annotation.Route
import com.rendavel.teacher.R
import com.rendavel.teacher.databinding.ActivityServicerStudentListBinding
import com.obvalia.baselogic.activity.BaseBindingActivity
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.talk.baseui.utils.ImmersionUtil

/**
 * 所有学生界面
 */
@Route(path = "/teacher_home/activity/talked/students")
class TalkedStudentsActivity : BaseBindingActivity<TalkedStudentViewModel, ActivityServicerStudentListBinding>() {

    /**
     * Read from the "student_count" extra, defaulting to 0, and used only in the nav bar title.
     */
    private var studentCount = 0
    private var adapter: TalkedStudentListAdapter? = null
    /**
     * -1 means no row is awaiting a reload. The adapter click sets it, onResume reloads that row,
     * and updateStudent resets it once the reloaded student arrives.
     */
    private var selectedPosition = -1

    /**
     * Shared with the list adapter; showSearchResults replaces its contents and updateStudent
     * overwrites single rows.
     */
    private val students = ObservableArrayList<TalkedStudent>()

    companion object {
        /** Opens the signed-in teacher's students list; [studentCount] goes in the title. */
        @JvmStatic
        fun start(activity: Activity, uid: Long, studentCount: Int) {
            activity.startActivity(Intent(activity, TalkedStudentsActivity::class.java)
                .putExtra("student_count", studentCount))
        }

        // The range check covers a list that shrank since the tap, for example position 3 with
        // only 2 rows; such a reply is dropped and selectedPosition is left unchanged.
        private fun TalkedStudentsActivity.updateStudent(student: TalkedStudent) {
            if (selectedPosition in 0 until students.size) {
                students[selectedPosition] = student
                adapter?.notifyItemChanged(selectedPosition)
                selectedPosition = -1
            }
        }

        // Dismisses the HUD shown in initViews and reports the event on every items delivery, the
        // first load included; the list is cleared and refilled rather than merged.
        private fun TalkedStudentsActivity.showSearchResults(list: ArrayList<TalkedStudent>) {
            XCProgressHUD.dismiss(this)
            UMAnalyticsHelper.reportEvent(this, "MyStudentPage", "搜索后出现结果")
            students.clear()
            students.addAll(list)
        }

    }

    private val layoutRes: Int
        get() = R.layout.activity_servicer_student_list

    override fun initData(): Boolean {
        studentCount = intent.getIntExtra("student_count", 0)
        return true
    }

    override fun initObserver() {
        mViewModel.studentLiveData.observe(this) { student ->
            updateStudent(student)
        }
        mViewModel.items.observe(this) { items ->
            showSearchResults(items)
        }
    }

    override fun initViews() {
        mNavBar?.let {
            it.setLeftText("${getString(R.string.my_students)}(${studentCount})")
            it.setRightImageResource(R.mipmap.icon_filter)
        }

        mBindingView.recyclerView.apply {
            layoutManager = LinearLayoutManager(this@TalkedStudentsActivity, LinearLayoutManager.VERTICAL, false)
            // The click callback only records the row position, which onResume later uses to
            // reload that student.
            adapter = TalkedStudentListAdapter(
                this@TalkedStudentsActivity,
                students
            ) { position: Int ->
                UMAnalyticsHelper.reportEvent("MyStudentPage", "点击调进度按钮")
                selectedPosition = position
            }
        }

        // The refresh layout is bound before the first fetch so the list view model can drive it
        // during that load.
        mViewModel.bindRefreshLayout(mBindingView.refreshLayout)
        XCProgressHUD.show(this)
        mViewModel.fetch(true)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both request codes reload the whole list, but only on RESULT_OK; 1000 also reports an
        // analytics event.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                1000 -> {
                    UMAnalyticsHelper.reportEvent(this, "MyStudentPage", "修改专属价成功")
                    mViewModel.fetch(true)
                }
                1001 -> {
                    mViewModel.fetch(true)
                }
            }
        }
    }

    override fun onNavBarRightViewClick() {
        UMAnalyticsHelper.reportEvent(this, "MyStudentPage", "筛选按钮点击")
        val itemNames = ArrayList<String>()
        val nameAll = getString(R.string.talked_student_all)
        val nameExclusive = getString(R.string.talked_student_exclusive)
        itemNames.add(nameAll)
        itemNames.add(nameExclusive)
        // The sheet hands back the chosen label, so matching is by string: the first label sets
        // pType 0, the second sets pType 1, and any other name changes nothing.
        XCActionSheet.show(this, itemNames) { name ->
            when (name) {
                nameAll -> {
                    mViewModel.setPType(0)
                }
                nameExclusive -> {
                    mViewModel.setPType(1)
                }
            }
        }.setSupportImmersion(ImmersionUtil.isSupportImmersion())
    }

    override fun getLayoutResId(): Int {
        return layoutRes
    }

    override fun onResume() {
        super.onResume()
        // On first show the position is -1, so nothing happens. The position stays set until the
        // reloaded student arrives, so updateStudent can replace that row.
        if (selectedPosition in 0 until students.size) {
            mViewModel.refreshStudent(students[selectedPosition])
        }
    }

    override fun registerListeners() {
        mBindingView.searchInput.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Every keystroke stores the query and starts a fetch; clearing the box sends an
                // empty query.
                mViewModel.setQuery(s.toString())
            }

        })

        mBindingView.clearSearch.setOnClickListener {
            // Setting empty text fires the watcher above, so clearing also refetches the
            // unfiltered list.
            mBindingView.searchInput.setText("")
        }

    }

}
