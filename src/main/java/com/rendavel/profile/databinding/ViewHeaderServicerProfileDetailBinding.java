/*
 * Holds typed references to twenty-five views of the teacher profile header, each named by one
 * letter. They are nine LinearLayouts, eleven TextViews, two GridViews, a VoicePlayView, a
 * LabelFlowLayout and a plain View. The constructor only stores what it is given.
 * ViewHeaderServicerProfileDetailBindingImpl finds each view in the inflated layout and passes it
 * in parameter order. The root view has no field of its own here.
 */
package com.rendavel.profile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * A teacher profile header (ServicerProfileDetailHeaderHolder; com.rendavel.profile.R.layout.w).
 */
public abstract class ViewHeaderServicerProfileDetailBinding extends ViewDataBinding {

    /**
     * Each field is final and set once in the constructor, so the binding points at the same views
     * for its whole life.
     */
    @NonNull
    public final android.widget.LinearLayout F;
    @NonNull
    public final android.widget.TextView q;
    @NonNull
    public final android.widget.TextView r;
    @NonNull
    public final android.widget.TextView n;
    @NonNull
    public final com.obvalia.talk.baseui.utils.voice.view.VoicePlayView H;
    @NonNull
    public final android.widget.LinearLayout A;
    @NonNull
    public final com.rendavel.profile.widget.LabelFlowLayout B;
    @NonNull
    public final android.widget.GridView b;
    @NonNull
    public final android.widget.LinearLayout w;
    @NonNull
    public final android.widget.LinearLayout x;
    @NonNull
    public final android.widget.LinearLayout G;
    @NonNull
    public final android.widget.TextView s;
    @NonNull
    public final android.widget.GridView c;
    @NonNull
    public final android.widget.TextView t;
    @NonNull
    public final android.widget.LinearLayout E;
    @NonNull
    public final android.widget.TextView g;
    @NonNull
    public final android.widget.TextView f;
    @NonNull
    public final android.widget.TextView e;
    @NonNull
    public final android.view.View u;
    @NonNull
    public final android.widget.LinearLayout d;
    @NonNull
    public final android.widget.TextView h;
    @NonNull
    public final android.widget.LinearLayout v;
    @NonNull
    public final android.widget.TextView i;
    @NonNull
    public final android.widget.LinearLayout a;
    @NonNull
    public final android.widget.TextView j;

    /**
     * Parameters must stay in the same order as the implementation's slots 1 to 25. Fields of the
     * same type, such as the eleven TextViews, would be swapped without any error if the order
     * changed, since no cast would fail.
     */
    protected ViewHeaderServicerProfileDetailBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.LinearLayout F
        , android.widget.TextView q
        , android.widget.TextView r
        , android.widget.TextView n
        , com.obvalia.talk.baseui.utils.voice.view.VoicePlayView H
        , android.widget.LinearLayout A
        , com.rendavel.profile.widget.LabelFlowLayout B
        , android.widget.GridView b
        , android.widget.LinearLayout w
        , android.widget.LinearLayout x
        , android.widget.LinearLayout G
        , android.widget.TextView s
        , android.widget.GridView c
        , android.widget.TextView t
        , android.widget.LinearLayout E
        , android.widget.TextView g
        , android.widget.TextView f
        , android.widget.TextView e
        , android.view.View u
        , android.widget.LinearLayout d
        , android.widget.TextView h
        , android.widget.LinearLayout v
        , android.widget.TextView i
        , android.widget.LinearLayout a
        , android.widget.TextView j
        ) {
        // The implementation passes 0 for _localFieldCount, as it observes no fields.
        super(_bindingComponent, _root, _localFieldCount);
        this.F = F;
        this.q = q;
        this.r = r;
        this.n = n;
        this.H = H;
        this.A = A;
        this.B = B;
        this.b = b;
        this.w = w;
        this.x = x;
        this.G = G;
        this.s = s;
        this.c = c;
        this.t = t;
        this.E = E;
        this.g = g;
        this.f = f;
        this.e = e;
        this.u = u;
        this.d = d;
        this.h = h;
        this.v = v;
        this.i = i;
        this.a = a;
        this.j = j;
    }
}
