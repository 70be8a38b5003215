/*
 * Binds the select-pictures layout so that taps on the confirm and cancel texts reach the fragment
 * set through setFragment. The constructor maps the views, creates two click callbacks with ids 1
 * and 2, and calls invalidateAll. The next executeBindings then attaches those callbacks to the
 * two texts. Each callback passes its id back to _internalCallbackOnClick, which forwards the
 * tapped view to the current fragment's onClick.
 */
package cn.obvalia.picture.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.obvalia.picture.BR;
import cn.obvalia.picture.R;

public class FragmentSelectPicturesBindingImpl extends FragmentSelectPicturesBinding implements cn.obvalia.picture.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Only views found by id need an entry here. The root sits in slot 0, and confirmText and
        // cancelText sit in slots 1 and 2, which are filled from their layout tags, out of 7 slots
        // in all.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.navigationBar, 3);
        sViewsWithIds.put(R.id.gridView, 4);
        sViewsWithIds.put(R.id.listView, 5);
        sViewsWithIds.put(R.id.bottomLayout, 6);
    }

    public FragmentSelectPicturesBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private FragmentSelectPicturesBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ListView) bindings[5]
            , (android.widget.LinearLayout) bindings[6]
            , (com.obvalia.talk.baseui.widgets.NavigationBar) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (android.widget.GridView) bindings[4]
            );
        this.rootLayout.setTag(null);
        this.cancelText.setTag(null);
        this.confirmText.setTag(null);
        setRootTag(root);
        // These ids must match the cases in _internalCallbackOnClick: 2 goes to cancelText and 1
        // goes to confirmText.
        mCallback2 = new cn.obvalia.picture.generated.callback.OnClickListener(this, 2);
        mCallback1 = new cn.obvalia.picture.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs, so any earlier bits are replaced by 0x2, the only
                // bit executeBindings acts on.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Any other id leaves the binding unchanged and returns false.
        if (BR.fragment == variableId) {
            setFragment((cn.obvalia.picture.local.SelectLocalPictureFragment) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setFragment(@Nullable cn.obvalia.picture.local.SelectLocalPictureFragment Fragment) {
        this.mFragment = Fragment;
        synchronized(this) {
            // executeBindings never tests bit 0x1, so a new fragment does not reattach the
            // listeners; the callbacks read mFragment afresh on each click.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.fragment);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and cleared under the lock, so changes that arrive during this
            // pass set fresh bits for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x2L) != 0) {
            this.cancelText.setOnClickListener(mCallback2);
            this.confirmText.setOnClickListener(mCallback1);
        }
    }
    @Nullable
    private final android.view.View.OnClickListener mCallback2;
    @Nullable
    private final android.view.View.OnClickListener mCallback1;
    @Override
    public final void _internalCallbackOnClick(int sourceId, android.view.View callbackArg_0) {
        // Both ids go to the same onClick, and the fragment tells the two texts apart by the view
        // passed in.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                cn.obvalia.picture.local.SelectLocalPictureFragment fragment = mFragment;
                // Without a fragment the click is dropped.
                boolean fragmentJavaLangObjectNull = (fragment) != (null);
                if (fragmentJavaLangObjectNull) {
                    fragment.onClick(callbackArg_0);
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                cn.obvalia.picture.local.SelectLocalPictureFragment fragment = mFragment;
                boolean fragmentJavaLangObjectNull = (fragment) != (null);
                if (fragmentJavaLangObjectNull) {
                    fragment.onClick(callbackArg_0);
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
