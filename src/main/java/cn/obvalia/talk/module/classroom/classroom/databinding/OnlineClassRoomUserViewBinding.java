/*
 * Gives each view with an id in the tile layout a final field. A subclass resolves the views and
 * passes them to the constructor in a fixed order, and the constructor only stores them. The class
 * declares no variables or expressions, so the binding offers direct view access and nothing else.
 * Changing the layout's ids changes both the fields and the constructor's parameter list, and the
 * subclass's slot table must follow.
 */
package cn.obvalia.talk.module.classroom.classroom.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * The views of a member's tile (layout online_class_room_user_view).
 */
public abstract class OnlineClassRoomUserViewBinding extends ViewDataBinding {
    /**
     * Fields follow the layout ids in alphabetical order, the same order as the constructor
     * parameters and the subclass's slots 1 to 21.
     */
    @NonNull
    public final android.widget.TextView btnAction;
    @NonNull
    public final android.widget.FrameLayout container;
    @NonNull
    public final android.widget.ImageView imgAudioClosed;
    @NonNull
    public final android.widget.ImageView imgAudioClosedSelf;
    @NonNull
    public final android.widget.ImageView imgForbidOperate;
    @NonNull
    public final android.widget.ImageView imgLevel;
    @NonNull
    public final android.widget.ImageView imgLoading;
    @NonNull
    public final android.widget.ImageView imgNetworkStatus;
    @NonNull
    public final android.widget.ImageView imgPaintbrush;
    @NonNull
    public final android.widget.ImageView imgRotateCamera;
    @NonNull
    public final android.widget.ImageView imgStar;
    @NonNull
    public final android.widget.LinearLayout infoBar;
    @NonNull
    public final android.widget.LinearLayout infoView;
    @NonNull
    public final android.widget.LinearLayout levelContainer;
    /**
     * Typed as plain View, so only View methods are available without a cast.
     */
    @NonNull
    public final android.view.View tipCover;
    @NonNull
    public final android.widget.TextView tvAutoOpenMsg;
    @NonNull
    public final android.widget.TextView tvErrorMsg;
    @NonNull
    public final android.widget.TextView tvName;
    @NonNull
    public final android.widget.TextView tvNextLessonTip;
    @NonNull
    public final android.widget.TextView tvStarCount;
    @NonNull
    public final android.widget.TextView tvTip;

    /**
     * _localFieldCount is the number of observable fields the binding watches; the subclass passes
     * 0. Parameter order must match the subclass's bindings[1] to bindings[21] casts, or views
     * would land in the wrong fields or fail the cast.
     */
    protected OnlineClassRoomUserViewBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.TextView btnAction
        , android.widget.FrameLayout container
        , android.widget.ImageView imgAudioClosed
        , android.widget.ImageView imgAudioClosedSelf
        , android.widget.ImageView imgForbidOperate
        , android.widget.ImageView imgLevel
        , android.widget.ImageView imgLoading
        , android.widget.ImageView imgNetworkStatus
        , android.widget.ImageView imgPaintbrush
        , android.widget.ImageView imgRotateCamera
        , android.widget.ImageView imgStar
        , android.widget.LinearLayout infoBar
        , android.widget.LinearLayout infoView
        , android.widget.LinearLayout levelContainer
        , android.view.View tipCover
        , android.widget.TextView tvAutoOpenMsg
        , android.widget.TextView tvErrorMsg
        , android.widget.TextView tvName
        , android.widget.TextView tvNextLessonTip
        , android.widget.TextView tvStarCount
        , android.widget.TextView tvTip
        ) {
        // The superclass keeps the component and the root view and sets up tracking for the given
        // number of observed fields.
        super(_bindingComponent, _root, _localFieldCount);
        this.btnAction = btnAction;
        this.container = container;
        this.imgAudioClosed = imgAudioClosed;
        this.imgAudioClosedSelf = imgAudioClosedSelf;
        this.imgForbidOperate = imgForbidOperate;
        this.imgLevel = imgLevel;
        this.imgLoading = imgLoading;
        this.imgNetworkStatus = imgNetworkStatus;
        this.imgPaintbrush = imgPaintbrush;
        this.imgRotateCamera = imgRotateCamera;
        this.imgStar = imgStar;
        this.infoBar = infoBar;
        this.infoView = infoView;
        this.levelContainer = levelContainer;
        this.tipCover = tipCover;
        this.tvAutoOpenMsg = tvAutoOpenMsg;
        this.tvErrorMsg = tvErrorMsg;
        this.tvName = tvName;
        this.tvNextLessonTip = tvNextLessonTip;
        this.tvStarCount = tvStarCount;
        this.tvTip = tvTip;
    }
}
