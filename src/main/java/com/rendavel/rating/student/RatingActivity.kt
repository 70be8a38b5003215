/*
 * Lets a student rate a finished call with one to five stars and a comment, which it sends to
 * /order/rating/set. open reports an analytics event and starts the screen with the order in the
 * "order" extra. initData reads the order back, initViews fills the header from it, and the submit
 * button's listener posts the score. A successful post closes the screen; a failed one shows the
 * server's message and keeps the input.
 */
package com.rendavel.rating.student

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RatingBar
import android.widget.TextView
import cn.cydevex.util.GeneralTimeUtil
import com.obvalia.baselogic.activity.RendaVelBaseActivity
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.rendavel.rating.R
import com.rendavel.rating.model.Order

/**
 * Rating a finished call: one to five stars and a comment.
 */
class RatingActivity : RendaVelBaseActivity() {

    private lateinit var order: Order
    private lateinit var scoreBar: RatingBar
    private lateinit var input: EditText
    private lateinit var submitButton: Button

    companion object {
        fun open(context: Context, order: Order, from: String) {
            UMAnalyticsHelper.reportEvent("rating", from)
            // FLAG_ACTIVITY_NEW_TASK lets a context that is not an Activity, such as the
            // application, start the screen.
            context.startActivity(Intent(context, RatingActivity::class.java)
                .putExtra("order", order).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }

    override fun getLayoutResId(): Int = R.layout.activity_advice

    override fun getViews() {
        scoreBar = findViewById(R.id.rbScore)
        input = findViewById(R.id.etInput)
        submitButton = findViewById(R.id.btnSubmit)
    }

    override fun initData(): Boolean {
        // If the extra is missing or is not an Order, initData returns false and order is not
        // assigned.
        order = intent.getSerializableExtra("order") as? Order ?: return false
        return true
    }

    override fun initViews() {
        mNavBar?.setLeftText(getString(R.string.rating_title))
        findViewById<TextView>(R.id.tvLesson).text =
            "${order.userInfo().getDisplayName()}  ${GeneralTimeUtil.formatTime(order.startTime())}"
        // The rating bar is turned on only here; the advice and reply screens inflate the same
        // layout and never touch it.
        scoreBar.visibility = View.VISIBLE
    }

    override fun registerListeners() {
        submitButton.setOnClickListener {
            // A bar left at zero stars sends nothing and only shows a toast.
            if (scoreBar.rating < 1) {
                RendavelToastUtils.showToast(R.string.rating_no_score)
                return@setOnClickListener
            }
            // rating is a float and toInt drops any fraction, so 3.5 stars would be sent as 3. The
            // comment is trimmed and may be empty.
            HttpTaskBuilder("/order/rating/set")
                .addParam("order_id", order.id())
                .addParam("score", scoreBar.rating.toInt())
                .addParam("comment", input.text.toString().trim())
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
