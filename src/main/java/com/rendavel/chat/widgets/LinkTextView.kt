/*
 * A TextView whose text gets clickable spans from SpanUtils: phone spans open a call route and
 * report an analytics event, and every other span opens a web view. The movement method set in
 * init lets the spans react to taps. performLongClick, onTouchEvent and the span listener share
 * the longClicked flag. It keeps the tap that ends a long press from navigating: the long press
 * sets it, the next span click swallows itself and clears it, and each new ACTION_DOWN clears it
 * as well.
 */
package com.rendavel.chat.widgets

import android.app.Activity
import android.content.Context
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.data.Util
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseservice.span.RendaVelSpan
import com.obvalia.talk.baseservice.span.SpanUtils

class LinkTextView @JvmOverloads constructor(
    context: Context?, attrs: AttributeSet?, defStyleAttr: Int = 0, defStyleRes: Int = 0
) : TextView(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Set by performLongClick and cleared by the next span click or the next touch down, so the
     * click that ends a long press does not navigate.
     */
    private var longClicked = false

    init {
        // LinkMovementMethod lets clickable spans in the text respond to taps; installing it in
        // init means it is in place before any setTextWithLinks call.
        movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * isSelf chooses which SpanUtils builder styles the text, and each call binds a fresh listener
     * to this view.
     */
    fun setTextWithLinks(text: String, isSelf: Boolean) {
        if (isSelf) {
            setText(SpanUtils.buildSelfSpan(context, text, SpanClickListener()))
        } else {
            setText(SpanUtils.buildOtherSpan(context, text, SpanClickListener()))
        }
    }

    private inner class SpanClickListener : RendaVelSpan.RendaVelSpanClickListener {
        override fun onSpanClick(view: View?, type: SpanUtils.SpanContentType?, content: String?) {
            if (!longClicked) {
                //如果不是长按出发的点击事件，则进行跳转
                if (type == SpanUtils.SpanContentType.PHONE) {
                    // The phone number travels under "number" to the call route, and the view's
                    // context is cast to Activity to open it.
                    val param = Param()
                    param.put("number", content)
                    RouterConstants.openRoute(context as Activity, "/base/call/mobilephone", param)
                    // The analytics event carries both the tapped number and the view's full text.
                    UMAnalyticsHelper.reportEvent(
                        context, false, 2,
                        Util.buildParams(
                            "Phone", content.toString(), "content", text.toString(),
                            "third_party_analytics_name", "Appointment会话_点击消息中电话号码"
                        ),
                        "4.2_A3550293_page.2_Default_area.2_A3370174_ele"
                    )
                } else {
                    // Any span type other than PHONE is treated as a URL and passed as "url" to
                    // the web view route.
                    ARouter.getInstance().build("/webview/web/webview").withString("url", content).navigation()
                }
            } else {
                //如果是长按触发，则消费掉该事件并重置标记
                longClicked = false
            }
        }
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Clearing the flag on every new press stops a leftover flag from an earlier long press,
        // one that ended without a span click, from swallowing the next real tap.
        if (event?.actionMasked == MotionEvent.ACTION_DOWN) longClicked = false
        return super.onTouchEvent(event)
    }

    override fun performLongClick(): Boolean {
        // The flag is set before the long-click handling runs, so it is already true when the span
        // click arrives at touch-up.
        longClicked = true
        return super.performLongClick()
    }
}
