/*
 * Lets the user pick one level from a list passed in by the caller. open sends the levels and the
 * current level and starts the page for a result. initViews lists the level names as single-choice
 * rows and checks the current level. A tap returns the tapped Level under "selected_level" with
 * RESULT_OK and closes the page.
 */
package com.obvalia.course.level

import android.app.Activity
import android.content.Intent
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.databinding.ViewDataBinding
import com.obvalia.baselogic.activity.BaseBindingActivity
import com.obvalia.course.R
import com.obvalia.course.base.Level
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel

/**
 * Picks one level of an official course; the picked level goes back as "selected_level".
 */
class OfficialCourseLevelSelectActivity : BaseBindingActivity<RendaVelViewModel, ViewDataBinding>() {

    private var levels: ArrayList<Level> = ArrayList()
    private var current: Level? = null
    private var levelList: ListView? = null

    companion object {
        private const val kLevels = "levels"
        private const val kLevel = "level"

        @JvmStatic
        fun open(activity: Activity, level: Level?, levels: ArrayList<Level>, requestCode: Int) {
            val intent = Intent(activity, OfficialCourseLevelSelectActivity::class.java)
            intent.putExtra(kLevels, levels)
            intent.putExtra(kLevel, level)
            activity.startActivityForResult(intent, requestCode)
        }
    }

    override fun getLayoutResId(): Int = R.layout.official_course_level_select

    override fun supportDataBinding(): Boolean = false

    @Suppress("UNCHECKED_CAST", "DEPRECATION")
    override fun initData(): Boolean {
        // The levels extra is required: when it is missing or of another type, initData returns
        // false. The current level may be null.
        levels = intent.getSerializableExtra(kLevels) as? ArrayList<Level> ?: return false
        current = intent.getSerializableExtra(kLevel) as? Level
        return true
    }

    override fun getViews() {
        levelList = findViewById(R.id.course_level_list)
    }

    override fun initViews() {
        mNavBar?.setLeftText(getString(R.string.course_level_select_title))
        levelList?.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_single_choice, levels.map { it.getName() })
        // Matches by id. With ids 3, 5 and 8 and a current level of id 5, row 1 is checked. No
        // match, or a null current level, gives index -1.
        levelList?.setItemChecked(levels.indexOfFirst { it.getId() == current?.getId() }, true)
    }

    override fun registerListeners() {
        levelList?.setOnItemClickListener { _, _, position, _ ->
            setResult(Activity.RESULT_OK, Intent().putExtra("selected_level", levels[position]))
            finish()
        }
    }
}
