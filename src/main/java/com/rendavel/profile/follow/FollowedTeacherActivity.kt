/*
 * Loads every followed teacher page by page and turns the finished list into rows for
 * FollowedTeacherAdapter2. onCreate starts a refresh, and each completed query calls
 * onQueryFinish. That method asks for the next page while more remain, and only once the list is
 * complete does it rebuild the models list shared with the adapter.
 */
package com.rendavel.profile.follow

import android.os.Bundle
import androidx.databinding.ObservableArrayList
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.cydevex.data.list.IQueryList
import com.alibaba.android.arouter.facade.annotation.Route
import com.obvalia.baselogic.activity.RendaVelBaseActivity
import com.rendavel.profile.R
import com.rendavel.profile.follow.adapter.FollowedTeacherAdapter2
import com.rendavel.profile.follow.adapter.FollowedTeacherModel

/**
 * The teachers the user follows, under a title with their number (or the empty row); a card opens
 * the teacher's profile.
 */
@Route(path = "/profile/activity/my/focus")
class FollowedTeacherActivity : RendaVelBaseActivity(), IQueryList.OnQueryFinishListener {
    lateinit var rvTeachers: RecyclerView
    private val teacherList = FollowedTeacherList()
    private val models = ObservableArrayList<FollowedTeacherModel>()

    override fun getLayoutResId(): Int {
        return R.layout.activity_followed_teacher
    }

    override fun getViews() {
        rvTeachers = findViewById(R.id.rvTeachers)
    }

    override fun initData(): Boolean {
        return true
    }

    override fun initViews() {
        mNavBar?.setLeftText(getString(R.string.followed))
        rvTeachers.layoutManager = LinearLayoutManager(this)
        rvTeachers.adapter = FollowedTeacherAdapter2(this, models)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        teacherList.refresh()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removing the listener stops a query that ends after the screen closes from rewriting
        // models.
        teacherList.unregisterOnQueryFinishedListener(this)
    }

    override fun onQueryFinish(isSuccess: Boolean, hasData: Boolean, reason: String?) {
        if (teacherList.hasMore()) {
            teacherList.queryMore()
            return
        }
        // models is the list handed to the adapter in initViews, so it is cleared and refilled in
        // place. For example, 3 teachers give a type-1 title row with count 3 followed by three
        // type-2 rows, four entries in all, while none gives the single type-0 entry.
        models.clear()
        if (teacherList.itemCount() == 0) {
            models.add(FollowedTeacherModel(0))
        } else {
            models.add(FollowedTeacherModel(1, getString(R.string.followed_teachers_title, teacherList.itemCount())))
            for (i in 0 until teacherList.itemCount()) {
                models.add(FollowedTeacherModel(2, model = teacherList.itemAt(i)))
            }
        }
    }

    override fun registerListeners() {
        teacherList.registerOnQueryFinishListener(this)
    }
}
