/*
 * Shows a list of weekly performance-rate entries: start packs a WeekData list into the launching
 * intent, and initViews reads it back, sets the title and description alignment, and binds the
 * entries to a vertical RecyclerView.
 */
package com.rendavel.teacher

import android.app.Activity
import android.content.Intent
import android.view.Gravity
import androidx.databinding.ObservableArrayList
import androidx.recyclerview.widget.LinearLayoutManager
import com.rendavel.teacher.adapter.PerformanceRateAdapter
import com.rendavel.teacher.databinding.ActivityPerformanceRateBinding
import com.rendavel.teacher.model.WeekData
import com.obvalia.baselogic.activity.BaseBindingActivity
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.utils.AndroidPlatformUtil

class PerformanceRateActivtiy: BaseBindingActivity<RendaVelViewModel, ActivityPerformanceRateBinding>() {
    override fun getLayoutResId() = R.layout.activity_performance_rate

    companion object {
        fun start(activity: Activity, weekdatas: ArrayList<WeekData>) {
            val intent = Intent(activity, PerformanceRateActivtiy::class.java)
            // The list travels as a Serializable extra under the key "weekdatas", which initViews
            // must read back with the same key.
            intent.putExtra("weekdatas", weekdatas)
            activity.startActivity(intent)
        }
    }

    override fun initViews() {
        // The safe cast yields null when the extra is missing or of another type, and the screen
        // then shows only the default entry.
        val data = intent.getSerializableExtra("weekdatas") as? ArrayList<WeekData>
        mBindingView.titleBar.setTitle(getString(R.string.performance_rate_title))

        // Center the description unless the locale keeps it start-aligned.
        if (!AndroidPlatformUtil.isStartAlignedLocale()) {
            mBindingView.tvDescription.gravity = Gravity.CENTER_HORIZONTAL
        }

        // The default entry always comes first, followed by the passed weeks.
        val list = ObservableArrayList<WeekData>().apply {
            add(WeekData.default)
            data?.let { addAll(it) }
        }
        mBindingView.recyclerView.adapter = PerformanceRateAdapter(this, list)
        mBindingView.recyclerView.layoutManager = LinearLayoutManager(this)
    }
}
