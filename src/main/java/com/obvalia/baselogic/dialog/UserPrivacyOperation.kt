/*
 * Builds the consent message as a styled string, adds the two document titles as tappable links,
 * and shows it in an AlertDialog whose two buttons report the choice to the listener. appendLink
 * adds each title at the end of the message and covers exactly that text with a span that opens
 * its page. The dialog's TextView needs a link movement method, or the spans never get taps.
 */
package com.obvalia.baselogic.dialog

import android.app.Activity
import android.app.AlertDialog
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.obvalia.baselogic.constants.RendaVelAppUrlSuffix
import com.obvalia.log.Param
import com.obvalia.talk.baselogic.R
import com.obvalia.talk.baseservice.route.RouterConstants

/**
 * The privacy consent dialog of the first start: the user agreement and the privacy policy, each
 * openable from the dialog, and the choice to agree or not. It cannot be dismissed otherwise.
 */
object UserPrivacyOperation {

    interface IUserPrivacyResultListener {
        fun onDisagree()

        fun onAgree()
    }

    @JvmStatic
    fun showPrivacyDialog(activity: Activity, listener: IUserPrivacyResultListener) {
        // Nothing is shown for a finishing activity, and then neither listener method is called.
        if (activity.isFinishing) {
            return
        }
        val message = SpannableStringBuilder(activity.getString(R.string.privacy_dialog_message))
        message.append("\n")
        appendLink(message, activity, activity.getString(R.string.privacy_dialog_user_agreement),
            RendaVelAppUrlSuffix.kUserAgreement.value())
        message.append(" ")
        appendLink(message, activity, activity.getString(R.string.privacy_dialog_privacy_policy),
            RendaVelAppUrlSuffix.kUserTeacherPrivacy.value())

        // 20 dp in pixels, e.g. 60 at density 3.0, giving 60 px on the sides and 30 px on top.
        val padding = (20 * activity.resources.displayMetrics.density).toInt()
        val messageView = TextView(activity)
        messageView.setPadding(padding, padding / 2, padding, 0)
        messageView.textSize = 15f
        messageView.text = message
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpans, so the
        // links would not open.
        messageView.movementMethod = LinkMovementMethod.getInstance()

        AlertDialog.Builder(activity)
            .setTitle(R.string.privacy_dialog_title)
            .setView(messageView)
            .setCancelable(false)
            .setPositiveButton(R.string.privacy_dialog_agree) { _, _ -> listener.onAgree() }
            .setNegativeButton(R.string.privacy_dialog_disagree) { _, _ -> listener.onDisagree() }
            .show()
    }

    private fun appendLink(
        text: SpannableStringBuilder,
        activity: Activity,
        title: String,
        url: String
    ) {
        // The start is taken before appending so the span covers just the title;
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text appended later, such as the space or the next link,
        // out of this span.
        val start = text.length
        text.append(title)
        text.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                // Each link opens its page through the router with empty params, on the activity
                // the dialog was built with.
                RouterConstants.openWebUrl(activity, url, Param())
            }
        }, start, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
}
