/*
 * Shows the course levels passed to open as a single-choice list and checks the one whose
 * levelNumber equals the passed level. A tap returns that ClassCourseLevel with RESULT_OK under
 * "selected_course_level" and finishes. initData reads the extras, getViews finds the list, then
 * initViews fills it and registerListeners sets the tap handler, so the list must be found before
 * those two run.
 */
package com.rendavel.classroom.level

import android.app.Activity
import android.content.Intent
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.databinding.ViewDataBinding
import com.obvalia.baselogic.activity.BaseBindingActivity
import com.obvalia.talk.baseservice.course.ClassCourseLevel
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.rendavel.classroom.R

/**
 * Picks one level of the classroom's course; the picked level goes back as "selected_course_level".
 */
class ClassCourseLevelSelectActivity : BaseBindingActivity<RendaVelViewModel, ViewDataBinding>() {

    private var levels: ArrayList<ClassCourseLevel> = ArrayList()
    private var current = 0
    private var levelList: ListView? = null

    companion object {
        private const val kLevels = "levels"
        private const val kLevel = "level"

        @JvmStatic
        fun open(activity: Activity, level: Int, levels: ArrayList<ClassCourseLevel>, requestCode: Int) {
            val intent = Intent(activity, ClassCourseLevelSelectActivity::class.java)
            // The list travels as a Serializable extra and is read back in initData with
            // getSerializableExtra.
            intent.putExtra(kLevels, levels)
            intent.putExtra(kLevel, level)
            activity.startActivityForResult(intent, requestCode)
        }
    }

    override fun getLayoutResId(): Int = R.layout.class_course_level_select

    override fun supportDataBinding(): Boolean = false

    @Suppress("UNCHECKED_CAST", "DEPRECATION")
    override fun initData(): Boolean {
        // A missing or wrong-typed levels extra makes initData return false; a missing level
        // defaults to 0.
        levels = intent.getSerializableExtra(kLevels) as? ArrayList<ClassCourseLevel> ?: return false
        current = intent.getIntExtra(kLevel, 0)
        return true
    }

    override fun getViews() {
        levelList = findViewById(R.id.class_course_level_list)
    }

    override fun initViews() {
        mNavBar?.setLeftText(getString(R.string.select_class_course_level))
        levelList?.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_single_choice,
            levels.map { getString(R.string.class_course_level, it.levelNumber) })
        // indexOfFirst returns -1 when no levelNumber equals current, for example with the default
        // 0 from initData.
        levelList?.setItemChecked(levels.indexOfFirst { it.levelNumber == current }, true)
    }

    override fun registerListeners() {
        levelList?.setOnItemClickListener { _, _, position, _ ->
            setResult(Activity.RESULT_OK, Intent().putExtra("selected_course_level", levels[position]))
            finish()
        }
    }
}
