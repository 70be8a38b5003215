/*
 * Screen for writing a text report about one student in one lesson, reached by its router path
 * with the student and the lesson id passed as extras. initData copies those extras into the
 * fields and hands them to the view model. The view model then sends the avatar, the name and the
 * current content length back through the observers that initObserver registers. A text watcher
 * caps the content at 2000 characters and reports each new length, which drives the counter.
 * Submitting goes through the view model with success and failure callbacks, and the nav bar's
 * right text opens the report history.
 */
package com.obvalia.report.view

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View

import cn.cydevex.ResourcesUtils

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.baselogic.activity.BaseBindingActivity
import com.obvalia.image.MemberInfo
import com.obvalia.imageloader.ImageLoadUtil
import com.obvalia.report.R
import com.obvalia.report.databinding.ActivityReportStudentBinding
import com.obvalia.report.view_model.ReportStudentViewModel
import com.obvalia.talk.baseui.toast.RendavelToastUtils

import java.util.Locale

import kotlin.jvm.JvmField

@Route(path = "/report/activity/student")
class ReportStudentActivity :
    BaseBindingActivity<ReportStudentViewModel, ActivityReportStudentBinding>() {

    /**
     * ARouter.inject in initData fills this from the "student" extra; it stays null if the caller
     * omitted that extra.
     */
    @Autowired(name = "student")
    @JvmField
    var student: MemberInfo? = null

    /**
     * Filled from "lesson_id"; initData treats the default 0, or any value that is not positive,
     * as missing.
     */
    @Autowired(name = "lesson_id")
    @JvmField
    var lessonId: Long = 0L

    override fun getLayoutResId(): Int {
        return R.layout.activity_report_student
    }

    override fun initData(): Boolean {
        // Must run before the fields are read, since injection is what copies the extras into
        // them.
        ARouter.getInstance().inject(this)

        val student = this@ReportStudentActivity.student
        // Returns false without touching the view model when either value is absent, e.g.
        // lesson_id 0 or -5.
        if (student == null || lessonId <= 0) {
            return false
        }

        mViewModel.setReportInfo(student, lessonId)
        return true
    }

    override fun initObserver() {
        mViewModel.observeAvatar(this) {
            showAvatar(it)
        }

        mViewModel.observeName(this) {
            showName(it)
        }

        mViewModel.observeContentLength(this) {
            showCount(it)
        }
    }

    private fun showAvatar(avatar: String?) {
        ImageLoadUtil.getImageLoader().displayCircleImage(avatar, mBindingView.imgAvatar, R.drawable.default_avatar)
    }

    private fun showName(name: String?) {
        mBindingView.tvName.text = name
    }

    private fun showCount(count: Int?) {
        // Shows the count against the fixed 2000 cap, e.g. 37 gives "37 / 2000".
        mBindingView.tvCount.text = String.format(Locale.getDefault(), "%d / %d", count, 2000)
    }

    override fun initViews() {
        mBindingView.navBar.setRightText(getString(R.string.report_history))
        mBindingView.navBar.setRightTextColor(ResourcesUtils.getColor(this, R.color.text_color_nav_right))
    }

    override fun registerListeners() {
        mBindingView.btnSubmit.setOnClickListener(::onSubmitClick)
        mBindingView.navBar.setOnRightTextClick(::onRightTextClick)
        mBindingView.etContent.addTextChangedListener(MyTextWatcher())
    }

    private fun onSubmitClick(v: View) {
        val content = mBindingView.etContent.text?.toString()
        // TextUtils.isEmpty is true for both null and "", so content is non-null in the else
        // branch.
        if (TextUtils.isEmpty(content)) {
            RendavelToastUtils.showToast(R.string.report_content_empty)
        } else {
            // The first callback runs on success, shows a toast and closes the screen; the second
            // shows the failure callback's argument as a toast.
            mViewModel.submit(content!!, {
                RendavelToastUtils.showToast(R.string.report_submit_success)
                finish()
            }, {
                RendavelToastUtils.showToast(it)
            })
        }

    }

    private fun onRightTextClick(v: View) {
        mViewModel.openHistory(this)
    }

    inner class MyTextWatcher : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        /**
         * Runs on every edit, so the counter follows the live length.
         */
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            val length = s?.length ?: 0
            // Content is limited to 2000 characters; longer input is cut back
            if (length > 2000) {
                RendavelToastUtils.showToast("your message is too long")

                // setText fires this watcher again with the trimmed text, and that call takes the
                // else branch; pasting 2050 characters keeps 2000 of them, and setSelection puts
                // the cursor at the end.
                mBindingView.etContent.setText(s.toString().substring(0, 2000))
                mBindingView.etContent.setSelection(2000)

                mViewModel.setContentLength(2000)
            } else {
                mViewModel.setContentLength(length)
            }
        }

        override fun afterTextChanged(s: Editable?) {
        }
    }

    companion object
}
