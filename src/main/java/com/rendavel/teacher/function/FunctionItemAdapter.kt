/*
 * Shows function items as grid cells and acts on taps. Each bind picks the icon source and adds
 * the count to the title when asked. It shows the prompt, time and red point only when they have
 * content, and sets a listener calling openItem, which goes by route first and otherwise by title.
 */
package com.rendavel.teacher.function

import android.app.Activity
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.cydevex.util.GeneralTimeUtil
import com.rendavel.teacher.R
import com.obvalia.baselogic.PackageDownload
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.imageloader.ImageLoadUtil
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.profile.account.ServerAccountProfile
import com.obvalia.utils.SPUtil

/**
 * The cells of a function grid of the home tab. A tap opens the item's route with its params;
 * the two download entries, which have no route, download the student app or the picture book
 * app. Opening the created courses drops their red point for good ("course_red_point"). The
 * items are built from the account profile the grid belongs to.
 */
class FunctionItemAdapter(
    private val activity: Activity?,
    private val items: ArrayList<FunctionItem>,
    profile: ServerAccountProfile
) : RecyclerView.Adapter<FunctionItemAdapter.ViewHolder>() {

    /**
     * Looks the cell's views up once when the holder is made, so binds only set values.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val icon: ImageView = itemView.findViewById(R.id.function_icon)
        val title: TextView = itemView.findViewById(R.id.function_title)
        val prompt: TextView = itemView.findViewById(R.id.function_prompt)
        val time: TextView = itemView.findViewById(R.id.function_time)
        val redPoint: View = itemView.findViewById(R.id.function_red_point)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_function, parent, false))
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        // An empty url falls back to the bundled drawable; otherwise the image loader loads the
        // url into the same view.
        if (TextUtils.isEmpty(item.iconUrl)) {
            holder.icon.setImageResource(item.iconRes)
        } else {
            ImageLoadUtil.getImageLoader().displayImage(item.iconUrl, holder.icon)
        }
        // A title "Courses" with showCount set and count 3 shows "Courses(3)"; a count of 0 or
        // less shows the bare title.
        holder.title.text = if (item.showCount && item.count > 0) "${item.title}(${item.count})" else item.title
        holder.prompt.text = item.prompt
        holder.prompt.visibility = if (TextUtils.isEmpty(item.prompt)) View.GONE else View.VISIBLE
        if (item.latestTime > 0) {
            holder.time.visibility = View.VISIBLE
            // latestTime holds seconds and is passed on in milliseconds, so 60 becomes 60000.
            holder.time.text = GeneralTimeUtil.generalTime(item.latestTime * 1000)
        } else {
            holder.time.visibility = View.GONE
        }
        holder.redPoint.visibility = if (item.isNew) View.VISIBLE else View.GONE
        // Each bind replaces the listener, so a recycled holder opens the item it now shows.
        holder.itemView.setOnClickListener { openItem(item) }
    }

    private fun openItem(item: FunctionItem) {
        val context = activity
        // A non-empty route wins: it is reported to analytics under the item title and then opened
        // with the item's params.
        if (!TextUtils.isEmpty(item.route)) {
            if (item.route == "/course/activity/my/created") {
                SPUtil.putBoolean("course_red_point", true)
            }
            UMAnalyticsHelper.reportEvent(activity, "teacher_homepage", item.title)
            RouterConstants.openRoute(activity, item.route, item.routeParams)
        } else if (context != null && item.title == context.getString(R.string.f)) {
            PackageDownload.downloadStudentApp(context)
        } else if (context != null && item.title == context.getString(R.string.g)) {
            PackageDownload.downloadPictureBookApp(context)
        }
    }
}
