/*
 * Turns Abnormal records into list rows and handles taps on each row's status label. createView
 * inflates the row layout and keeps its child views in a ViewHolder on the view's tag. bindView
 * takes the item at a position and hands it to setData. setData fills in the avatar, name, time
 * and title, then styles the status label from the record's status and appeal flag. Tapping an
 * unhandled status opens AbnormalHandleDialog. On confirm, an appeal opens a web page for the
 * lesson, and anything else starts AbnormalReasonActivity with the list's deposit.
 */
package com.rendavel.teacher.afterclass.abnormal

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import cn.cydevex.ResourcesUtils
import cn.cydevex.data.list.BaseList
import cn.cydevex.ui.BaseListAdapter2
import cn.cydevex.util.GeneralTimeUtil

import com.rendavel.teacher.afterclass.R
import com.rendavel.teacher.afterclass.abnormal.dialog.AbnormalHandleDialog
import com.rendavel.teacher.afterclass.abnormal.model.Abnormal
import com.rendavel.teacher.afterclass.abnormal.model.AbnormalList
import com.rendavel.teacher.afterclass.abnormal.model.AbnormalStatus
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.baselogic.activity.RendaVelBaseActivity
import com.obvalia.baselogic.constants.RendaVelAppUrlSuffix
import com.obvalia.imageloader.ImageLoadUtil

class AbnormalRecordAdapter(context: Context, list: BaseList<out Abnormal>) :
    BaseListAdapter2<AbnormalRecordAdapter.ViewHolder, Abnormal>(context, list) {

    @SuppressLint("SetTextI18n")
    private fun setData(record: Abnormal?, holder: ViewHolder?) {
        record ?: return
        holder ?: return
        val imageUrl = record.user?.getAvatarUrl()
        ImageLoadUtil.getImageLoader().displayCircleImage(imageUrl, holder.avatar, R.drawable.default_avatar)
        holder.studentName?.text = record.studentName
        // classTime is multiplied by 1000 before formatting, so a value of 90 reaches formatTime
        // as 90000, which treats it as seconds turned into milliseconds.
        holder.time?.text = GeneralTimeUtil.formatTime(record.classTime * 1000)
        // Unhandled records show a padded badge; handled ones show their result as plain text
        if (record.status == AbnormalStatus.UnHandle) {
            holder.status?.text = context.getString(R.string.abnormal_to_handle)
            holder.status?.setTextColor(
                ResourcesUtils.getColor(context, R.color.main_color)
            )
            holder.status?.setBackgroundResource(R.drawable.bg_abnormal_handle)
            holder.status?.setPadding(
                ResourcesUtils.getDimension(context, R.dimen.status_padding_horizontal).toInt(),
                ResourcesUtils.getDimension(context, R.dimen.status_padding_vertical).toInt(),
                ResourcesUtils.getDimension(context, R.dimen.status_padding_horizontal).toInt(),
                ResourcesUtils.getDimension(context, R.dimen.status_padding_vertical).toInt()
            )
        } else {
            // Clears the badge background and padding from the unhandled branch, so a row view
            // earlier bound to an unhandled record does not keep them.
            holder.status?.setBackgroundResource(R.color.status_background)
            holder.status?.setPadding(0, 0, 0, 0)
            // Without an appeal, only DoneOrDealing gets a label; every other status leaves the
            // text empty.
            if (!record.appeal) {
                if (record.status == AbnormalStatus.DoneOrDealing) {
                    holder.status?.text = context.getString(R.string.abnormal_status_done)
                    holder.status?.setTextColor(
                        ResourcesUtils.getColor(context, R.color.status_text_normal)
                    )
                } else {
                    holder.status?.text = ""
                }
            } else {
                // With an appeal, DoneOrDealing reads as "appeal dealing" rather than "done", and
                // AppealFailed and AppealSuccess get their own text and colour.
                if (record.status == AbnormalStatus.DoneOrDealing) {
                    holder.status?.text = context.getString(R.string.abnormal_appeal_dealing)

                    holder.status?.setTextColor(
                        ResourcesUtils.getColor(context, R.color.status_text_dealing)
                    )
                } else if (record.status == AbnormalStatus.AppealFailed) {
                    holder.status?.text = context.getString(R.string.abnormal_appeal_failed)
                    holder.status?.setTextColor(
                        ResourcesUtils.getColor(context, R.color.status_text_normal)
                    )
                } else if (record.status == AbnormalStatus.AppealSuccess) {
                    holder.status?.text = context.getString(R.string.abnormal_appeal_success)
                    holder.status?.setTextColor(
                        ResourcesUtils.getColor(context, R.color.status_text_success)
                    )
                } else {
                    holder.status?.text = ""
                }
            }
        }
        holder.title?.text = record.abnormalTitle + " : " + record.abnormalDesc
        // The listener is set again on each bind and captures this record; the status is checked
        // when the tap happens, so taps on handled records do nothing.
        holder.status?.setOnClickListener {
            if (record.status == AbnormalStatus.UnHandle) {
                // The dialog needs a RendaVelBaseActivity. With any other context the tap is
                // silently ignored.
                val activity = context as? RendaVelBaseActivity ?: return@setOnClickListener
                // The dialog gets the class time, and its callback reports whether the user
                // confirmed and whether they chose to appeal.
                AbnormalHandleDialog(
                    activity,
                    record.classTime
                ) { isConfirm, isAppeal ->
                    if (isConfirm && record != null) {
                        var deposit: Long = 0
                        // The deposit is only known when the backing list is an AbnormalList
                        list.let {
                            if (list is AbnormalList) {
                                deposit = (list as AbnormalList).deposit
                            }
                        }
                        // An appeal goes to the web view route, with a URL made of the record-page
                        // suffix followed by the lesson id.
                        if (isAppeal) {
                            ARouter.getInstance()
                                .build("/webview/web/webview")
                                .withString(
                                    "url",
                                    RendaVelAppUrlSuffix.kAbnormalRecord.value()
                                            + record.lessonId
                                ).navigation()
                        } else {
                            // The non-appeal path passes the record and the deposit worked out
                            // above, which stays 0 unless the list is an AbnormalList.
                            AbnormalReasonActivity.start(context, isAppeal, record, deposit)
                        }
                    }
                }.show()
            }
        }
    }

    /**
     * Holds the row's child views, looked up once in createView; each field is nullable and
     * setData uses safe calls, so a view that was not found is just skipped.
     */
    class ViewHolder {
        var avatar: ImageView? = null
        var studentName: TextView? = null
        var time: TextView? = null
        var status: TextView? = null
        var title: TextView? = null
    }

    override fun createView(position: Int, parent: ViewGroup): View {
        val holder = ViewHolder()
        val view = LayoutInflater.from(context)
            .inflate(
                R.layout.item_abnormal_record, parent, false
            )
        holder.avatar = view.findViewById(R.id.imgAvatar)
        holder.studentName = view.findViewById(R.id.tvStudentName)
        holder.time = view.findViewById(R.id.tvTime)
        holder.status = view.findViewById(R.id.tvStatus)
        holder.title = view.findViewById(R.id.tvTitle)
        // Keeps the looked-up child views with the row view so they need not be found again.
        view.tag = holder
        return view
    }

    override fun bindView(position: Int, holder: ViewHolder?) {
        val item = getListItem(position)
        // The cast is non-nullable, so a null or non-Abnormal item throws here before setData's
        // own null check is reached.
        setData(item as Abnormal, holder)
    }
}
