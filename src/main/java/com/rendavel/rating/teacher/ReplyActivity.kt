/*
 * Lets a teacher reply to the student's comment on an order by posting the trimmed text with the
 * order id to /order/comment/reply. openReply passes only the id, and initData refuses a missing
 * or zero id. A successful reply closes the screen; a failed one shows the server's message.
 */
package com.rendavel.rating.teacher

import android.content.Context
import android.content.Intent
import android.widget.Button
import android.widget.EditText
import com.obvalia.baselogic.activity.RendaVelBaseActivity
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.rendavel.rating.R

/**
 * The teacher's reply to the student's comment on an order.
 */
class ReplyActivity : RendaVelBaseActivity() {

    private var orderId = 0L
    private lateinit var input: EditText
    private lateinit var submitButton: Button

    companion object {
        @JvmStatic
        fun openReply(context: Context, orderId: Long) {
            // Unlike the rating and advice screens, no new-task flag is added here, so the context
            // passed in should be an Activity.
            context.startActivity(Intent(context, ReplyActivity::class.java).putExtra("order_id", orderId))
        }
    }

    override fun getLayoutResId(): Int = R.layout.activity_advice

    override fun getViews() {
        input = findViewById(R.id.etInput)
        submitButton = findViewById(R.id.btnSubmit)
    }

    override fun initData(): Boolean {
        orderId = intent.getLongExtra("order_id", 0)
        // getLongExtra returns 0 when the extra is absent, so a missing id and a zero id both make
        // initData return false.
        return orderId != 0L
    }

    override fun initViews() {
        mNavBar?.setLeftText(getString(R.string.reply_title))
        // Only the title and hint differ from the advice screen, whose layout this screen reuses.
        input.hint = getString(R.string.reply_hint)
    }

    override fun registerListeners() {
        submitButton.setOnClickListener {
            val reply = input.text.toString().trim()
            // Input that is only whitespace is empty after trim and sends nothing.
            if (reply.isEmpty()) {
                RendavelToastUtils.showToast(R.string.reply_empty)
                return@setOnClickListener
            }
            HttpTaskBuilder("/order/comment/reply")
                .addParam("order_id", orderId)
                .addParam("reply", reply)
                .setLifecycleOwner(this)
                .setListener { task ->
                    if (task.result.success) {
                        finish()
                    } else {
                        RendavelToastUtils.showToast(task.result.errorMessage())
                    }
                }
                .execute()
        }
    }
}
