/*
 * Holds the fifteen views of a talked-student row as typed final fields, so calling code can fill
 * the profile, class level, price and entry areas directly. The concrete binding finds the views
 * by slot and passes them into the constructor in one fixed order; no data is bound here.
 */
package com.rendavel.teacher.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * A row of the talked-students list: the profile part (avatar, name, badge, last talk, lesson
 * count, class level with the adjust-level link), the price, and the operation and extra entries.
 */
public abstract class ViewItemTalkedStudentInfoBinding extends ViewDataBinding {

    /**
     * layoutItem is a child view, not the row's root. The root stays in slot 0 of the concrete
     * binding and has no field here.
     */
    @NonNull
    public final android.widget.LinearLayout layoutItem;
    @NonNull
    public final android.widget.LinearLayout layoutProfile;
    @NonNull
    public final android.widget.ImageView ivAvatar;
    @NonNull
    public final android.widget.TextView tvName;
    @NonNull
    public final android.widget.ImageView ivBadge;
    @NonNull
    public final android.widget.TextView tvLastTalkTime;
    @NonNull
    public final android.widget.TextView tvLessonCount;
    @NonNull
    public final android.widget.TextView tvCount;
    @NonNull
    public final android.widget.LinearLayout layoutClassInfo;
    @NonNull
    public final android.widget.TextView tvClassInfo;
    @NonNull
    public final android.widget.TextView tvAdjustLevel;
    @NonNull
    public final android.widget.TextView tvPrice;
    @NonNull
    public final android.widget.LinearLayout layoutOperation;
    @NonNull
    public final android.widget.LinearLayout layoutExtraEntry;
    /**
     * divider is typed as a plain View, so only View methods apply to it without a cast.
     */
    @NonNull
    public final android.view.View divider;

    /**
     * Parameters follow the subclass's casts of slots 1 to 15. Neighbours often share a type, such
     * as tvLastTalkTime, tvLessonCount and tvCount, so a swap among them would compile and run yet
     * fill the wrong view.
     */
    protected ViewItemTalkedStudentInfoBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.LinearLayout layoutItem
        , android.widget.LinearLayout layoutProfile
        , android.widget.ImageView ivAvatar
        , android.widget.TextView tvName
        , android.widget.ImageView ivBadge
        , android.widget.TextView tvLastTalkTime
        , android.widget.TextView tvLessonCount
        , android.widget.TextView tvCount
        , android.widget.LinearLayout layoutClassInfo
        , android.widget.TextView tvClassInfo
        , android.widget.TextView tvAdjustLevel
        , android.widget.TextView tvPrice
        , android.widget.LinearLayout layoutOperation
        , android.widget.LinearLayout layoutExtraEntry
        , android.view.View divider
        ) {
        // The base constructor runs before any field is assigned, so the view fields are still
        // null during that call.
        super(_bindingComponent, _root, _localFieldCount);
        this.layoutItem = layoutItem;
        this.layoutProfile = layoutProfile;
        this.ivAvatar = ivAvatar;
        this.tvName = tvName;
        this.ivBadge = ivBadge;
        this.tvLastTalkTime = tvLastTalkTime;
        this.tvLessonCount = tvLessonCount;
        this.tvCount = tvCount;
        this.layoutClassInfo = layoutClassInfo;
        this.tvClassInfo = tvClassInfo;
        this.tvAdjustLevel = tvAdjustLevel;
        this.tvPrice = tvPrice;
        this.layoutOperation = layoutOperation;
        this.layoutExtraEntry = layoutExtraEntry;
        this.divider = divider;
    }
}
