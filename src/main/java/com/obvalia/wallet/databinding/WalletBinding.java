package com.obvalia.wallet.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * A binding of a wallet layout. These layouts bind no variables: a binding only holds the
 * layout's views, found by their ids.
 */
public abstract class WalletBinding extends ViewDataBinding {

    protected WalletBinding(View root) {
        super(null, root, 0);
        setRootTag(root);
    }

    protected <V extends View> V find(int id) {
        return getRoot().findViewById(id);
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        return false;
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }
}
