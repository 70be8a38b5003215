package com.rendavel.classroom.newroom.helper

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ListView
import cn.cydevex.ui.ViewUtil
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.course.ClassCourseLevel
import com.rendavel.classroom.base.utils.AnimationUtil
import com.rendavel.onlineclass.widgets.ClassRoomUserView
import com.rendavel.rtc.callback.RtcCallback
import org.json.JSONArray
import org.json.JSONObject

/**
 * Shows the stars given in the classroom on the members' tiles: the tile's star plays, and the
 * star count the page sends is shown on it.
 */
object SendStarHelper {

    /**
     * A star pushed to member [uid]: its tile's star plays; the action panel (the member list the
     * star is given from) closes and its list refreshes.
     */
    @JvmStatic
    fun sendStar(activity: Activity, userViews: Map<Long, ClassRoomUserView>?, actionView: View?, userListView: ListView?,
                 uid: Long, callback: RtcCallback?, levels: ArrayList<ClassCourseLevel>?) {
        if (activity.isFinishing) {
            return
        }
        val userView = userViews?.get(uid)
        if (userView == null) {
            callback?.onFailure("classroom", "no user view for $uid", -1)
            return
        }
        userView.playStarAnimation()
        if (actionView != null && actionView.visibility == View.VISIBLE) {
            ViewUtil.setVisible(false, actionView)
        }
        (userListView?.adapter as? BaseAdapter)?.notifyDataSetChanged()
        callback?.onSuccess(Param().put("uid", uid))
    }

    /**
     * [users] lists {"uid", "count"} (or bare uids): each member's tile plays its star and shows
     * the count. The big star [starViewId] in [container] pops once for all of them. The callback
     * hears the uids that had a tile.
     */
    @JvmStatic
    fun showStars(userViews: Map<Long, ClassRoomUserView>?, container: ViewGroup, users: JSONArray?,
                  callback: RtcCallback?, starViewId: Int) {
        val shown = ArrayList<Long>()
        if (users != null && userViews != null) {
            for (i in 0 until users.length()) {
                val item = users.opt(i)
                val uid = if (item is JSONObject) item.optLong("uid") else users.optLong(i)
                val userView = userViews[uid] ?: continue
                if (item is JSONObject && item.has("count")) {
                    userView.setStarCount(item.optInt("count"))
                }
                userView.playStarAnimation()
                shown.add(uid)
            }
        }
        val star = container.findViewById<View>(starViewId)
        if (star != null && shown.isNotEmpty()) {
            ViewUtil.setVisible(true, star)
            AnimationUtil.startStarAnimation(container.context, star)
            star.postDelayed({ ViewUtil.setVisible(false, star) }, 600)
        }
        callback?.onSuccess(Param().put("uids", shown))
    }
}
