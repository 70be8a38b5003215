/*
 * Adds a draggable feedback icon and a close icon to each activity's decor view, and tracks the
 * pair in a weak map keyed by activity. Lifecycle callbacks drive it: resumeFor attaches the pair
 * when FloatingFeedbackManager.enabled is set, or moves existing icons to the stored position, and
 * removeForActivity takes them off again. While dragging, the close icon follows the feedback
 * icon. On release, the feedback icon's bottom margin is clamped, it snaps to the nearer side, and
 * the margins are saved in FloatIconConfig, which other activities apply on their next resume. The
 * close icon disables the feature and clears icons from every tracked activity.
 */
package com.obvalia.baselogic.feedback

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import cn.cydevex.ResourcesUtils
import com.obvalia.autotracker.SensorsDataAutoTrackHelper
import com.obvalia.imageloader.ImageLoadUtil
import com.obvalia.talk.baselogic.R
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseui.utils.ViewMoveUtil
import com.obvalia.utils.AndroidPlatformUtil
import java.util.WeakHashMap

/**
 * Manages floating views across activities with position persistence support.
 */
class FloatingViewManager : IFloatingViewManager {

    // Per activity: feedback icon (first) and close icon (second)
    private val activityViews: WeakHashMap<Activity, Pair<View, View>> = WeakHashMap()

    /**
     * One lazily created instance serves all activities; the exclusion check sits here so callers
     * can test an activity without touching the instance.
     */
    companion object {
        val INSTANCE: FloatingViewManager by lazy { FloatingViewManager() }

        fun isExcludedActivity(activity: Activity): Boolean {
            for (activityClassName in FloatingFeedbackManager.excludedActivities) {
                if (activity.javaClass.name == activityClassName) {
                    return true
                }
            }
            return false
        }
    }

    /**
     * The id lookup runs before the enabled check, so an activity that already shows the icon
     * never gets a second pair.
     */
    override fun attachIfNeeded(activity: Activity?) {
        if (activity == null) return
        if (findFloatingIcon(activity) != null) return
        if (!FloatingFeedbackManager.enabled) return
        addFloatingViews(activity)
    }

    /**
     * Removes both views from each tracked activity, then empties the map so a later resume starts
     * from attachIfNeeded again.
     */
    override fun removeAll() {
        activityViews.forEach { (activity, views) ->
            if (activity != null) {
                getRootView(activity).removeView(views.first)
                getRootView(activity).removeView(views.second)
            }
        }
        activityViews.clear()
    }

    override fun detach(activity: Activity?) {
        if (activity == null) return
        val views = activityViews[activity]
        if (views != null) {
            getRootView(activity).removeView(views.first)
            getRootView(activity).removeView(views.second)
        }
        // The entry is removed even when no views were stored, so repeated calls are harmless.
        activityViews.remove(activity)
    }

    override fun removeForActivity(activity: Activity?) {
        if (activity == null) return
        detach(activity)
    }

    override fun pauseFor(activity: Activity?) {
    }

    /**
     * Example: after the icon is dragged in one activity, returning to another activity applies
     * the newly saved margins here instead of adding another pair.
     */
    override fun resumeFor(activity: Activity?) {
        if (activity == null) return
        if (activityViews.containsKey(activity)) {
            repositionViews(activity)
        } else {
            attachIfNeeded(activity)
        }
    }

    override fun stopFor(activity: Activity?) {
    }

    /**
     * Builds the feedback icon at the saved margins and the close icon directly above it with the
     * same right margin, records both, then makes the feedback icon draggable.
     */
    private fun addFloatingViews(activity: Activity) {
        val feedbackIcon = ImageView(activity)
        ImageLoadUtil.getImageLoader().displayImage(FloatingFeedbackManager.iconUrl, feedbackIcon)
        feedbackIcon.setOnClickListener { v ->
            RouterConstants.openWebUrl(activity, FloatingFeedbackManager.feedbackUrl)
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
        feedbackIcon.id = R.id.floating_feedback_icon

        // The MATCH_PARENT sizes are replaced below with the icon dimensions before the view is
        // added.
        val fbParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        fbParams.gravity = Gravity.RIGHT or Gravity.BOTTOM
        // A saved 0 counts as unset and falls back to the dimension resource; otherwise
        // FloatIconConfig's defaults of 200 and 100 are used as pixel margins.
        fbParams.bottomMargin = if (FloatIconConfig.posY != 0) FloatIconConfig.posY else ResourcesUtils.getDimension(activity, R.dimen.floating_feedback_default_bottom_margin).toInt()
        fbParams.rightMargin = if (FloatIconConfig.posX != 0) FloatIconConfig.posX else ResourcesUtils.getDimension(activity, R.dimen.floating_feedback_default_right_margin).toInt()
        fbParams.height = getIconSize(activity)
        fbParams.width = ResourcesUtils.getDimension(activity, R.dimen.floating_feedback_icon_width).toInt()
        getRootView(activity).addView(feedbackIcon, fbParams)

        val closeIcon = ImageView(activity)
        closeIcon.id = R.id.floating_feedback_close
        closeIcon.setImageResource(R.mipmap.ic_floating_feedback_close)
        // Turns the feature off in memory and removes the icons from every tracked activity, not
        // only this one.
        closeIcon.setOnClickListener { v ->
            FloatingFeedbackManager.enabled = false
            removeAll()
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }

        val closeParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        closeParams.gravity = Gravity.RIGHT or Gravity.BOTTOM
        // Example: with a bottom margin of 200 and an icon height of 120, the close icon gets a
        // bottom margin of 320, so it sits right on top of the feedback icon.
        closeParams.bottomMargin = fbParams.bottomMargin + getIconSize(activity)
        closeParams.rightMargin = fbParams.rightMargin
        closeParams.height = ResourcesUtils.getDimension(activity, R.dimen.floating_feedback_close_size).toInt()
        closeParams.width = ResourcesUtils.getDimension(activity, R.dimen.floating_feedback_close_size).toInt()
        getRootView(activity).addView(closeIcon, closeParams)

        // The pair is recorded before drag setup, so resumeFor sees it as attached.
        activityViews[activity] = Pair(feedbackIcon, closeIcon)
        setupDrag(activity, feedbackIcon, closeIcon)
    }

    /**
     * The listener treats the reported right and bottom values as margins, which matches the
     * right-bottom alignment given to ViewMoveUtil.
     */
    private fun setupDrag(activity: Activity, feedbackIcon: View, closeIcon: View) {
        ViewMoveUtil.Builder(feedbackIcon)
            .setAlignment("RightBottom")
            .setOnMarginChangeListener(object : ViewMoveUtil.OnMarginChangeListener {
                // During a drag only the close icon is moved to follow, one icon height above;
                // nothing is saved yet.
                override fun onMarginChanging(left: Int, top: Int, right: Int, bottom: Int) {
                    applyMargins(closeIcon, bottom + getIconSize(activity), right)
                }

                override fun onMarginChanged(left: Int, top: Int, right: Int, bottom: Int) {
                    val layoutParams = feedbackIcon.layoutParams as ViewGroup.MarginLayoutParams? ?: return
                    // Clamp vertically and snap to the nearer horizontal edge
                    val bottomMin = ResourcesUtils.getDimension(activity, R.dimen.floating_feedback_min_bottom_margin).toInt()
                    val bottomMax = AndroidPlatformUtil.getScreenHeight(activity) - ResourcesUtils.getDimension(activity, R.dimen.floating_feedback_top_reserved).toInt()
                    // Example: with a screen height of 2000 and 300 reserved at the top, a release
                    // at bottom 1900 becomes 1700; a value within the limits keeps the current
                    // bottom margin.
                    if (bottom > bottomMax) {
                        layoutParams.bottomMargin = bottomMax
                    } else if (bottom < bottomMin) {
                        layoutParams.bottomMargin = bottomMin
                    }
                    val margin = ResourcesUtils.getDimension(activity, R.dimen.floating_feedback_edge_margin).toInt()
                    // Example: on a screen 1080 wide, a right margin of 700 exceeds 540, so the
                    // icon is placed one edge margin from the left side; a right margin of 300
                    // snaps to one edge margin from the right.
                    if (right > AndroidPlatformUtil.getScreenWidth(activity) / 2) {
                        layoutParams.rightMargin = AndroidPlatformUtil.getScreenWidth(activity) - feedbackIcon.width - margin
                    } else {
                        layoutParams.rightMargin = margin
                    }
                    feedbackIcon.layoutParams = layoutParams

                    applyMargins(closeIcon, layoutParams.bottomMargin + getIconSize(activity), layoutParams.rightMargin)
                    // Saving here shares the position: other activities pick it up through
                    // repositionViews on their next resume.
                    savePosition(layoutParams.bottomMargin, layoutParams.rightMargin)
                }
            })
            .build()
    }

    /**
     * Uses the saved margins as they are, without the zero fallback that addFloatingViews applies.
     */
    private fun repositionViews(activity: Activity?) {
        if (activity == null) return
        val fbView = activityViews[activity]?.first
        applyMargins(fbView, FloatIconConfig.posY, FloatIconConfig.posX)
        val closeView = activityViews[activity]?.second
        applyMargins(closeView, FloatIconConfig.posY + getIconSize(activity), FloatIconConfig.posX)
    }

    private fun applyMargins(view: View?, bottom: Int, right: Int) {
        // A null view or null layout params makes this a no-op; reassigning the params makes the
        // view lay out again.
        val mlp = view?.layoutParams as ViewGroup.MarginLayoutParams?
        mlp?.bottomMargin = bottom
        mlp?.rightMargin = right
        if (mlp != null) view?.layoutParams = mlp
    }

    /**
     * Searches the whole window for the icon id, so a pair added earlier is found even without a
     * map entry.
     */
    private fun findFloatingIcon(activity: Activity): View? {
        return activity.findViewById<View>(R.id.floating_feedback_icon)
    }

    private fun savePosition(posY: Int, posX: Int) {
        FloatIconConfig.posY = posY
        FloatIconConfig.posX = posX
    }

    /**
     * The decor view is a FrameLayout, which is why FrameLayout params with gravity are used for
     * both icons.
     */
    private fun getRootView(activity: Activity): ViewGroup {
        return activity.window.decorView as ViewGroup
    }

    /**
     * The icon height also serves as the vertical offset that places the close icon above the
     * feedback icon.
     */
    private fun getIconSize(activity: Activity): Int {
        return ResourcesUtils.getDimension(activity, R.dimen.floating_feedback_icon_height).toInt()
    }
}
