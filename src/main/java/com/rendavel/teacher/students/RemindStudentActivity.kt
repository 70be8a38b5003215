/*
 * Lets the teacher write a note to one student and send it through StudentOperation.remindStudent.
 * The base activity calls the steps in turn: getViews binds the input and the send button,
 * initData reads the student passed to open and returns whether one came, initViews fills the bar
 * title and the student's name, and registerListeners wires the button to sendRemind.
 */
package com.rendavel.teacher.students

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.rendavel.teacher.R
import com.rendavel.teacher.operation.StudentOperation
import com.obvalia.account.AccountImpl
import com.obvalia.baselogic.activity.RendaVelBaseActivity
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.talk.profile.profile.UserInfo

/**
 * Sends a student a study reminder: the teacher's note on what to practise before the next
 * lesson. On success the screen closes with RESULT_OK, so the student list reloads.
 */
class RemindStudentActivity : RendaVelBaseActivity() {

    /**
     * Read from the intent in initData; null if open was given null or the extra is not a
     * UserInfo.
     */
    private var student: UserInfo? = null
    private lateinit var remindInput: EditText
    private lateinit var sendButton: Button

    companion object {
        private const val kStudent = "student"

        /**
         * Starts the screen for a result under requestCode, so the caller's onActivityResult sees
         * RESULT_OK after a sent reminder. The student travels as a Serializable extra under
         * kStudent.
         */
        fun open(activity: Activity, student: UserInfo?, requestCode: Int) {
            val intent = Intent(activity, RemindStudentActivity::class.java)
            intent.putExtra(kStudent, student)
            activity.startActivityForResult(intent, requestCode)
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_remind_student
    }

    override fun getViews() {
        remindInput = findViewById(R.id.remind_input)
        sendButton = findViewById(R.id.remind_send)
    }

    override fun initData(): Boolean {
        // The safe cast gives null for a missing or foreign extra instead of throwing.
        student = intent.getSerializableExtra(kStudent) as? UserInfo
        return student != null
    }

    override fun initViews() {
        mNavBar?.setLeftText(getString(R.string.remind_student_title))
        findViewById<TextView>(R.id.remind_student_name).text =
            getString(R.string.remind_student_to, student?.displayName ?: "")
    }

    override fun registerListeners() {
        sendButton.setOnClickListener { sendRemind() }
    }

    private fun sendRemind() {
        // The note is trimmed first, so a note made only of spaces counts as empty and is refused
        // with a toast before any request is made.
        val remark = remindInput.text.toString().trim()
        if (TextUtils.isEmpty(remark)) {
            RendavelToastUtils.showToast(R.string.remind_student_empty)
            return
        }
        // Stays disabled until the answer comes, so a second tap cannot send the reminder twice.
        // Only onFailure turns it back on, because onSuccess closes the screen.
        sendButton.isEnabled = false
        // The student id falls back to 0 only when student is null.
        StudentOperation.remindStudent(this, AccountImpl.instance().userId, student?.id ?: 0L, remark,
            object : StudentOperation.OnRemindStudent {
                override fun onSuccess() {
                    RendavelToastUtils.showToast(R.string.remind_student_sent)
                    setResult(Activity.RESULT_OK)
                    finish()
                }

                override fun onFailure(msg: String?) {
                    sendButton.isEnabled = true
                    RendavelToastUtils.showToast(msg)
                }
            })
    }
}
