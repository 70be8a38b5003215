/*
 * Abstract binding for the student tags layout. The constructor stores three final views that the
 * Impl subclass finds in the inflated tree, so each field points to one fixed view for the
 * binding's life.
 */
package com.obvalia.teacher.settings.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * A student's tags: the chosen ones (the empty view while none) and every tag that can be added.
 */
public abstract class CustomerSettingActivityModifyCustomerTagsBinding extends ViewDataBinding {

    @NonNull
    public final com.nex3z.flowlayout.FlowLayout candidateTagsLayout;

    @NonNull
    public final android.widget.TextView emptyTagsView;

    @NonNull
    public final com.nex3z.flowlayout.FlowLayout selectedTagsLayout;

    /**
     * The Impl passes 0 for _localFieldCount, the number of observed fields, because it observes
     * none.
     */
    protected CustomerSettingActivityModifyCustomerTagsBinding(Object _bindingComponent, View _root, int _localFieldCount
        , com.nex3z.flowlayout.FlowLayout candidateTagsLayout
        , android.widget.TextView emptyTagsView
        , com.nex3z.flowlayout.FlowLayout selectedTagsLayout
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.candidateTagsLayout = candidateTagsLayout;
        this.emptyTagsView = emptyTagsView;
        this.selectedTagsLayout = selectedTagsLayout;
    }
}
