/*
 * Lets a teacher write after-class advice for the student of an order and send it to
 * /order/advice/set. open starts the screen with the order in the "order" extra. initViews shows
 * the student and lesson time, then asks AdviceOperation for the lesson's comment templates, which
 * prefill the input if it is still empty. submit posts the trimmed text. On success it posts an
 * OrderEventType.kCommit event on the default EventBus and closes; on failure it shows the
 * server's message. AdviceSingleClassActivity reuses all of this under its own route.
 */
package com.rendavel.rating.teacher

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import cn.cydevex.util.GeneralTimeUtil
import com.obvalia.baselogic.activity.RendaVelBaseActivity
import com.obvalia.baselogic.constants.OrderEventType
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.utils.Event
import com.rendavel.rating.R
import com.rendavel.rating.model.Order
import com.rendavel.rating.teacher.operation.AdviceOperation
import de.greenrobot.event.EventBus

/**
 * The teacher's after-class advice for the student of an order, begun from the lesson's comment
 * templates. A sent advice commits the order.
 */
open class AdviceActivity : RendaVelBaseActivity() {

    /**
     * Protected so that subclasses can read the order.
     */
    protected lateinit var order: Order
    private lateinit var input: EditText
    private lateinit var submitButton: Button

    companion object {
        @JvmStatic
        fun open(context: Context, order: Order, from: String) {
            UMAnalyticsHelper.reportEvent("after_class_advice", from)
            context.startActivity(Intent(context, AdviceActivity::class.java)
                .putExtra("order", order).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }

    override fun getLayoutResId(): Int = R.layout.activity_advice

    override fun getViews() {
        input = findViewById(R.id.etInput)
        submitButton = findViewById(R.id.btnSubmit)
    }

    override fun initData(): Boolean {
        order = intent.getSerializableExtra("order") as? Order ?: return false
        return true
    }

    override fun initViews() {
        mNavBar?.setLeftText(getString(R.string.advice_title))
        findViewById<TextView>(R.id.tvLesson).text =
            "${order.userInfo().getDisplayName()}  ${GeneralTimeUtil.formatTime(order.startTime())}"
        input.hint = getString(R.string.advice_hint)
        // The templates arrive through this callback after the view is already shown, so the
        // teacher may have started typing by then.
        AdviceOperation.fetchCommentTemplate(this, order.lessonId, object : AdviceOperation.OnGetCommentTemplate {
            override fun onCommentTemplate(
                headTemplate: String?, tailTemplate: String?, goodWordTemplate: String?,
                badWordTemplate: String?, goodSentenceTemplate: String?, badSentenceTemplate: String?
            ) {
                // Only an empty input is filled, so text already typed is kept; without a head
                // template nothing is filled. Example: head "Hi" with a null tail gives "Hi"
                // followed by a blank line.
                if (input.text.isEmpty() && !TextUtils.isEmpty(headTemplate)) {
                    input.setText("$headTemplate\n\n${tailTemplate ?: ""}")
                }
            }
        })
    }

    override fun registerListeners() {
        submitButton.setOnClickListener { submit() }
    }

    private fun submit() {
        val advice = input.text.toString().trim()
        if (advice.isEmpty()) {
            RendavelToastUtils.showToast(R.string.advice_empty)
            return
        }
        // The button is disabled while the request runs and enabled again in the listener whatever
        // the outcome, so a second tap cannot send the advice twice.
        submitButton.isEnabled = false
        HttpTaskBuilder("/order/advice/set")
            .addParam("order_id", order.id())
            .addParam("advice", advice)
            .setLifecycleOwner(this)
            .setListener { task ->
                submitButton.isEnabled = true
                if (task.result.success) {
                    // Posted before finish, so anything listening for order events learns that the
                    // order was committed.
                    EventBus.getDefault().post(Event(OrderEventType.kCommit))
                    finish()
                } else {
                    RendavelToastUtils.showToast(task.result.errorMessage())
                }
            }
            .execute()
    }
}
