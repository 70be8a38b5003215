package com.rendavel.onlineclass.classroom.listener

import android.app.Activity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import com.rendavel.classroom.base.model.DragAreaInfo
import com.rendavel.onlineclass.widgets.ClassRoomDragView
import kotlin.math.abs

/**
 * Touches on a member's tile in the teacher app. A tap is a click (the click listener, and the
 * screen's onUserClicked); a move past the touch slop, once the page has given the drag area,
 * starts dragging the member out: the screen is told the member is now draggable and where the
 * finger is, in the tiles' parent, and hands the rest of the gesture to the member's drag view.
 * The screen is the activity, when it is a ClassRoomDragView.Callback.
 */
class ViewTouchListener(private val activity: Activity, private val clickListener: ViewClickListener) :
        View.OnTouchListener {

    private val touchSlop = ViewConfiguration.get(activity).scaledTouchSlop
    private var dragArea: DragAreaInfo? = null
    private var downX = 0f
    private var downY = 0f
    private var dragging = false

    fun setDragArea(dragArea: DragAreaInfo?) {
        this.dragArea = dragArea
    }

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        val userView = ViewClickListener.findUserView(v) ?: return false
        val userInfo = userView.getUserInfo() ?: return false
        val callback = activity as? ClassRoomDragView.Callback
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.rawX
                downY = event.rawY
                dragging = false
            }
            MotionEvent.ACTION_MOVE -> {
                val area = dragArea
                if (!dragging && area != null && area.width > 0 && area.height > 0
                        && (abs(event.rawX - downX) > touchSlop || abs(event.rawY - downY) > touchSlop)) {
                    dragging = true
                    callback?.onDraggableChanged(userInfo.id, true)
                }
                if (dragging) {
                    val parent = (userView as View).parent as? View ?: return true
                    val location = IntArray(2)
                    parent.getLocationOnScreen(location)
                    callback?.onDragMove(userInfo, (event.rawX - location[0]).toInt(), (event.rawY - location[1]).toInt())
                }
            }
            MotionEvent.ACTION_UP -> {
                if (!dragging) {
                    clickListener.onClick(userView as View)
                    callback?.onUserClicked(userInfo.id)
                }
                dragging = false
            }
            MotionEvent.ACTION_CANCEL -> dragging = false
        }
        return true
    }
}
