/*
 * Shows a list of lesson-preparation tasks, configuring each row from its task type (100, 200 or
 * 300) and its status codes. onBindViewHolder works out from the previous item whether a row needs
 * a section divider. It then hands the item, its position and that flag to ViewHolder.bindItem,
 * which sets the dividers, texts, button look and click listener. Clicks on active rows fetch
 * ClassRoomService through ARouter and open the training classroom with the item's ids. The single
 * mLogData object is shared by every row and changed in place by the trial-lock click before it is
 * reported.
 */
package com.rendavel.teacher.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.rendavel.teacher.R
import com.rendavel.teacher.dialog.PrepareLessonDlg
import com.rendavel.teacher.model.PrepareLessonItem
import com.obvalia.autotracker.SensorsDataAutoTrackHelper
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.talk.baseservice.service.ClassRoomService
import com.obvalia.utils.LogEx
import com.obvalia.utils.bitmap.BitmapUtil
import org.json.JSONObject

/**
 * Rows are read straight from mPrepareLessonList by position at bind time, so the list must match
 * what the adapter has been told about. The same mLogData instance goes to every row.
 */
class PrepareLessonTrainAdapter(private val mContext: Context,
                                private val mPrepareLessonList: ArrayList<PrepareLessonItem>,
                                private val mLogData: JSONObject) : RecyclerView.Adapter<PrepareLessonTrainAdapter.ViewHolder>()  {

    private var selectedIndex:Int = 0
    /**
     * Views are looked up with findViewById on every bind instead of being cached in fields.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        @SuppressLint("SetTextI18n")
        fun bindItem(item: PrepareLessonItem, position: Int, isLastTask13:Boolean, logData: JSONObject) {
            LogEx.log("position:$position")
            val separator2 = itemView.findViewById<View>(R.id.view_section_divider)
            val separator3 = itemView.findViewById<View>(R.id.view_item_divider)
            val mTxtPScore = itemView.findViewById<TextView>(R.id.text_p_score)
            val mTxtTrainTime = itemView.findViewById<TextView>(R.id.text_train_time)
            val mTxtTrainName = itemView.findViewById<TextView>(R.id.text_train_name)
            val btnLayout = itemView.findViewById<RelativeLayout>(R.id.layout_btn)
            val mTxtBtn = itemView.findViewById<TextView>(R.id.text_btn)
            val mIvBtn = itemView.findViewById<ImageView>(R.id.image_btn)

            // The thin item divider shows on every row except the first and rows of tasktype 300.
            // For example, position 0 hides it, and a tasktype 100 row at position 2 shows it.
            if (position != 0 && item.tasktype != 300) {
                separator3.visibility = View.VISIBLE
            } else {
                separator3.visibility = View.GONE
            }
            // The section divider overrides the item divider so only one line is drawn. For types
            // [300, 300, 100], position 2 gets the flag and shows only view_section_divider.
            if (isLastTask13) {
                separator2.visibility = View.VISIBLE
                separator3.visibility = View.GONE
            } else {
                separator2.visibility = View.GONE
            }

            // Type 100 rows never show the train time. The trainstatus picks the button. Status
            // values other than 100–400 match no branch, so the row keeps whatever the last bind
            // left.
            if (item.tasktype == 100) {
                mTxtTrainTime.visibility = View.GONE
                mTxtTrainName.text = item.tasktitle

                when (item.trainstatus) {
                    200 -> {
                        mTxtPScore.text = "P score " + item.trainscoredesc
                        btnLayout.visibility = View.VISIBLE
                        mTxtBtn.text = "Preparation"
                        mTxtBtn.setTextColor(itemView.context.resources.getColor(R.color.train_btn_action))
                        mIvBtn.visibility = View.GONE
                        // The lambda captures this bind's item. Rebinding the holder replaces the
                        // listener, so a recycled row never opens the previous item.
                        btnLayout.setOnClickListener { startPreparation(this, item, it) }
                    }
                    300 -> {
                        mTxtPScore.text = "P score " + item.trainscoredesc
                        btnLayout.visibility = View.VISIBLE
                        mTxtBtn.text = "Pending"
                        mTxtBtn.setTextColor(itemView.context.resources.getColor(R.color.train_btn_pending))
                        mIvBtn.visibility = View.GONE
                        // The listener is cleared so that a row recycled from an active state does
                        // not keep opening the classroom.
                        btnLayout.setOnClickListener(null)
                    }
                    // Locked rows hide the text button and show the lock icon with no click
                    // action.
                    100 -> {
                        mTxtPScore.text = "P score " + item.trainscoredesc
                        btnLayout.visibility = View.GONE
                        mIvBtn.visibility = View.VISIBLE
                        mIvBtn.setImageDrawable(BitmapUtil.getDrawable(itemView.context, R.drawable.icon_train_lock))
                        mIvBtn.setOnClickListener(null)
                    }
                    400 -> {
                        mTxtPScore.text = "P score " + item.trainscoredesc
                        btnLayout.visibility = View.VISIBLE
                        mTxtBtn.text = "Report"
                        mTxtBtn.setTextColor(itemView.context.resources.getColor(R.color.train_btn_report))
                        mIvBtn.visibility = View.GONE
                        btnLayout.setOnClickListener { openReport(this, item, it) }
                    }
                }
            } else if (item.tasktype == 200) {
                // Type 200 rows show trial progress as completed/total, for example
                // readytrailcompletedcn 2 and readytrailcn 5 give "2/5". The icon is always
                // visible and clickable, whatever readytrailstatus is.
                mTxtTrainTime.visibility = View.GONE
                mTxtTrainName.text = item.tasktitle
                mTxtPScore.text = "${item.readytrailcompletedcn}/${item.readytrailcn}"
                btnLayout.visibility = View.GONE
                mIvBtn.visibility = View.VISIBLE

                // Writing "action" overwrites that key in the shared logData for all rows. A
                // failure while putting or reporting is swallowed, so the dialog still opens.
                mIvBtn.setOnClickListener {
                    try {
                        logData.put("action", "New teacher clicks trial lock")
                        UMAnalyticsHelper.reportEvent(itemView.context, "teacher_homepage", logData.toString())
                    } catch (e: Exception) {
                    }

                    val activity = itemView.context
                    // The dialog needs an Activity. With any other context the click is only
                    // tracked.
                    if (activity != null && activity is Activity) {
                        PrepareLessonDlg.show((activity as Activity), item.readyfortrailtitle, item.readyfortrailcontent)
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(it)
                }

                // readytrailstatus 100 shows the lock and 200 the unlock icon. Any other value
                // leaves the drawable from an earlier bind.
                when (item.readytrailstatus) {
                    100 -> {
                        mIvBtn.setImageDrawable(BitmapUtil.getDrawable(itemView.context, R.drawable.icon_train_lock))
                    }
                    200 -> {
                        mIvBtn.setImageDrawable(BitmapUtil.getDrawable(itemView.context, R.drawable.icon_train_unlock))
                    }
                }
            } else if (item.tasktype == 300) {
                // Only the visibility of the train time view is changed here, not its text.
                mTxtTrainTime.visibility = View.VISIBLE
                mTxtTrainName.text = item.tasktitle

                when (item.trainstatus) {
                    100 -> {
                        mTxtPScore.text = "P score " + item.trainscoredesc
                        btnLayout.visibility = View.GONE
                        mIvBtn.visibility = View.VISIBLE
                        mIvBtn.setImageDrawable(BitmapUtil.getDrawable(itemView.context, R.drawable.icon_train_lock))
                        mIvBtn.setOnClickListener(null)
                    }
                    200 -> {
                        mTxtPScore.text = "P score " + item.trainscoredesc
                        btnLayout.visibility = View.VISIBLE
                        // The button text comes from teascore, for example teascore 5 gives "Get 5
                        // points".
                        mTxtBtn.text = "Get " + item.teascore + " points"
                        mTxtBtn.setTextColor(itemView.context.resources.getColor(R.color.train_btn_action))
                        mIvBtn.visibility = View.GONE
                        btnLayout.setOnClickListener { enterClassroomForPoints(this, item, it) }
                    }
                    300 -> {
                        mTxtPScore.text = "P score " + item.trainscoredesc
                        btnLayout.visibility = View.VISIBLE
                        mTxtBtn.text = "Pending"
                        mTxtBtn.setTextColor(itemView.context.resources.getColor(R.color.train_btn_pending))
                        mIvBtn.visibility = View.GONE
                        btnLayout.setOnClickListener(null)
                    }
                    400 -> {
                        mTxtPScore.text = "P score " + item.trainscoredesc
                        btnLayout.visibility = View.VISIBLE
                        mTxtBtn.text = "Report"
                        mTxtBtn.setTextColor(itemView.context.resources.getColor(R.color.train_btn_report))
                        mIvBtn.visibility = View.GONE
                        btnLayout.setOnClickListener { openTaskReport(this, item, it) }
                    }
                }
            }
        }

        /**
         * Requires the row's context to be an Activity, because the cast throws otherwise. It
         * resolves ClassRoomService by the ARouter path each time and passes the item's kid,
         * secid, roomid and current trainstatus.
         */
        private fun startPreparation(holder: ViewHolder, item: PrepareLessonItem, it: View) {
            val classroomService = ARouter.getInstance().build("/classroom/service/classroom").navigation() as ClassRoomService
            classroomService.openTrainClassroom(holder.itemView.context as Activity, item.kid, item.secid, item.trainstatus, item.roomid)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        /**
         * Makes the same classroom call as startPreparation. The classroom is given trainstatus
         * 400 for report rows.
         */
        private fun openReport(holder: ViewHolder, item: PrepareLessonItem, it: View) {
            val classroomService = ARouter.getInstance().build("/classroom/service/classroom").navigation() as ClassRoomService
            classroomService.openTrainClassroom(holder.itemView.context as Activity, item.kid, item.secid, item.trainstatus, item.roomid)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        /**
         * Makes the same call for type 300 rows in status 200, with the same Activity requirement.
         */
        private fun enterClassroomForPoints(holder: ViewHolder, item: PrepareLessonItem, it: View) {
            val classroomService = ARouter.getInstance().build("/classroom/service/classroom").navigation() as ClassRoomService
            classroomService.openTrainClassroom(holder.itemView.context as Activity, item.kid, item.secid, item.trainstatus, item.roomid)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        /**
         * Makes the same call for type 300 rows in status 400.
         */
        private fun openTaskReport(holder: ViewHolder, item: PrepareLessonItem, it: View) {
            val classroomService = ARouter.getInstance().build("/classroom/service/classroom").navigation() as ClassRoomService
            classroomService.openTrainClassroom(holder.itemView.context as Activity, item.kid, item.secid, item.trainstatus, item.roomid)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

    /**
     * For types [100, 300, 300, 200], only position 3 gets the flag. Position 2 is itself 300, and
     * position 0 fails the position > 0 check, which also keeps index -1 from being read.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The section divider marks the first item following a tasktype 300 item
        val needShowSeparator2 = (mPrepareLessonList[position].tasktype != 300) && (position > 0) && (mPrepareLessonList[position - 1].tasktype == 300)
        // Every row receives the same mLogData object.
        holder.bindItem(mPrepareLessonList[position], position, needShowSeparator2, mLogData)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): PrepareLessonTrainAdapter.ViewHolder {
        // Inflating with a null parent drops the layout_* attributes of the item layout's root, so
        // the row's size comes from the RecyclerView's default layout params.
        val v = LayoutInflater.from(mContext).inflate(R.layout.item_prepare_lesson_train, null)
        return ViewHolder(v)
    }

    /**
     * The count is always the current size of mPrepareLessonList.
     */
    override fun getItemCount(): Int {
        return mPrepareLessonList.size
    }
}
