/*
 * Resolves the tile's 21 views once. mapBindings() walks the root and fills an array by looking up
 * each view id in sViewsWithIds, and the private constructor casts each slot to its field type and
 * passes it up. The layout has no variables or expressions, so the binding methods are empty or
 * report nothing. The usual lifecycle calls such as invalidateAll() therefore cost almost nothing.
 */
package cn.obvalia.talk.module.classroom.classroom.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.obvalia.talk.module.classroom.classroom.R;

public class OnlineClassRoomUserViewBindingImpl extends OnlineClassRoomUserViewBinding {

    /**
     * Null because the layout includes no other layouts that have bindings.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps a view id to its slot in the bindings array; each number must match the index cast to
     * that view's field below.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the root, found by its layout tag.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.btnAction, 1);
        sViewsWithIds.put(R.id.container, 2);
        sViewsWithIds.put(R.id.imgAudioClosed, 3);
        sViewsWithIds.put(R.id.imgAudioClosedSelf, 4);
        sViewsWithIds.put(R.id.imgForbidOperate, 5);
        sViewsWithIds.put(R.id.imgLevel, 6);
        sViewsWithIds.put(R.id.imgLoading, 7);
        sViewsWithIds.put(R.id.imgNetworkStatus, 8);
        sViewsWithIds.put(R.id.imgPaintbrush, 9);
        sViewsWithIds.put(R.id.imgRotateCamera, 10);
        sViewsWithIds.put(R.id.imgStar, 11);
        sViewsWithIds.put(R.id.infoBar, 12);
        sViewsWithIds.put(R.id.infoView, 13);
        sViewsWithIds.put(R.id.levelContainer, 14);
        sViewsWithIds.put(R.id.tipCover, 15);
        sViewsWithIds.put(R.id.tvAutoOpenMsg, 16);
        sViewsWithIds.put(R.id.tvErrorMsg, 17);
        sViewsWithIds.put(R.id.tvName, 18);
        sViewsWithIds.put(R.id.tvNextLessonTip, 19);
        sViewsWithIds.put(R.id.tvStarCount, 20);
        sViewsWithIds.put(R.id.tvTip, 21);
    }

    public OnlineClassRoomUserViewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 22 slots are the root in slot 0 plus the 21 id'd views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds));
    }

    private OnlineClassRoomUserViewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root, Object[] bindings) {
        // Localfield count 0 because nothing observable is watched.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.FrameLayout) bindings[2]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.LinearLayout) bindings[14]
            , (android.view.View) bindings[15]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[21]
            );
        ((android.view.View) bindings[0]).setTag(null);
        // The layout tag string was cleared from the root just above; the root now stores this
        // binding, so a later lookup on the same view returns it instead of mapping again.
        setRootTag(root);
        // Schedules a rebind, which ends in the empty executeBindings().
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Nothing is ever pending, because there is nothing to bind.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns false for every id because the layout declares no variables.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false because no field is observed, matching the local field count of 0.
        return false;
    }

    /**
     * Empty because the layout has no expressions.
     */
    @Override
    protected void executeBindings() {
    }
}
