/*
 * Abstract binding for the teacher tags layout. The constructor stores the five views that the
 * Impl subclass finds in the inflated view tree. The fields are final, so each view stays fixed
 * for the binding's life.
 */
package com.obvalia.teacher.settings.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * The teacher's tags: own tags (g, d while none), the tag shown first (h, in section c) and every tag (i).
 */
public abstract class ActivityModifyServicerTagsBinding extends ViewDataBinding {

    @NonNull
    public final android.widget.LinearLayout c;

    @NonNull
    public final android.widget.TextView d;

    @NonNull
    public final com.nex3z.flowlayout.FlowLayout g;

    @NonNull
    public final com.nex3z.flowlayout.FlowLayout h;

    @NonNull
    public final com.nex3z.flowlayout.FlowLayout i;

    /**
     * _localFieldCount is the number of observed fields and goes to ViewDataBinding; the Impl
     * passes 0.
     */
    protected ActivityModifyServicerTagsBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.LinearLayout c
        , android.widget.TextView d
        , com.nex3z.flowlayout.FlowLayout g
        , com.nex3z.flowlayout.FlowLayout h
        , com.nex3z.flowlayout.FlowLayout i
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.c = c;
        this.d = d;
        this.g = g;
        this.h = h;
        this.i = i;
    }
}
