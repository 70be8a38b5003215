/*
 * Holds the settings page's 42 views, all final and set once by the constructor, plus one nullable
 * click listener. The implementation maps 43 binding slots and passes slots 1 to 42 in exactly the
 * order of the constructor's parameters. Adding, removing or reordering a view therefore means
 * changing both the parameter list and the casts together. The views are 24 LinearLayouts, 9
 * TextViews, 8 Switches and one NavigationBar. The listener is the only binding variable.
 * setClickListener is left to the implementation, which stores the listener and schedules a pass
 * that attaches it to the views named in its id list.
 */
package com.obvalia.settings.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/**
 * The settings page: its rows, switches and texts, and the click listener of the rows with ids.
 */
public abstract class FragmentSettingBinding extends ViewDataBinding {

    @NonNull
    public final android.widget.LinearLayout A;

    @NonNull
    public final android.widget.LinearLayout B;

    @NonNull
    public final android.widget.LinearLayout D;

    @NonNull
    public final android.widget.TextView G;

    @NonNull
    public final android.widget.TextView H;

    @NonNull
    public final android.widget.LinearLayout J;

    @NonNull
    public final android.widget.TextView K;

    @NonNull
    public final android.widget.LinearLayout M;

    @NonNull
    public final android.widget.TextView N;

    @NonNull
    public final android.widget.TextView P;

    @NonNull
    public final android.widget.TextView Q;

    @NonNull
    public final android.widget.LinearLayout S;

    @NonNull
    public final android.widget.LinearLayout T;

    @NonNull
    public final android.widget.LinearLayout U;

    @NonNull
    public final android.widget.LinearLayout W;

    @NonNull
    public final android.widget.LinearLayout Y;

    @NonNull
    public final com.obvalia.talk.baseui.widgets.NavigationBar b;

    @NonNull
    public final android.widget.TextView c;

    @NonNull
    public final android.widget.Switch d;

    @NonNull
    public final android.widget.Switch e;

    @NonNull
    public final android.widget.Switch f;

    @NonNull
    public final android.widget.LinearLayout f1;

    @NonNull
    public final android.widget.Switch g;

    @NonNull
    public final android.widget.Switch h;

    @NonNull
    public final android.widget.LinearLayout h1;

    @NonNull
    public final android.widget.Switch i;

    @NonNull
    public final android.widget.Switch j;

    @NonNull
    public final android.widget.Switch k;

    @NonNull
    public final android.widget.LinearLayout l;

    @NonNull
    public final android.widget.LinearLayout m;

    @NonNull
    public final android.widget.LinearLayout n;

    @NonNull
    public final android.widget.LinearLayout o;

    @NonNull
    public final android.widget.LinearLayout p;

    @NonNull
    public final android.widget.LinearLayout q;

    @NonNull
    public final android.widget.LinearLayout r;

    @NonNull
    public final android.widget.LinearLayout s;

    /**
     * Filled from binding slot 37, between s and t, matching its place in the parameter list.
     */
    @NonNull
    public final android.widget.LinearLayout specialInstanceRow;

    @NonNull
    public final android.widget.LinearLayout t;

    @NonNull
    public final android.widget.LinearLayout u;

    @NonNull
    public final android.widget.TextView w;

    @NonNull
    public final android.widget.LinearLayout x;

    @NonNull
    public final android.widget.TextView y;

    /**
     * Null until setClickListener runs. The implementation reads it on each binding pass where it
     * changed and hands it to every view it finds by id, so a null here leaves those views with no
     * click listener.
     */
    @Nullable
    protected android.view.View.OnClickListener mClickListener;

    /**
     * Parameter order is the contract with the implementation, which casts slot N to the type of
     * the N-th view parameter. A mismatch fails with a ClassCastException at construction, before
     * any view is used.
     */
    protected FragmentSettingBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.LinearLayout A
        , android.widget.LinearLayout B
        , android.widget.LinearLayout D
        , android.widget.TextView G
        , android.widget.TextView H
        , android.widget.LinearLayout J
        , android.widget.TextView K
        , android.widget.LinearLayout M
        , android.widget.TextView N
        , android.widget.TextView P
        , android.widget.TextView Q
        , android.widget.LinearLayout S
        , android.widget.LinearLayout T
        , android.widget.LinearLayout U
        , android.widget.LinearLayout W
        , android.widget.LinearLayout Y
        , com.obvalia.talk.baseui.widgets.NavigationBar b
        , android.widget.TextView c
        , android.widget.Switch d
        , android.widget.Switch e
        , android.widget.Switch f
        , android.widget.LinearLayout f1
        , android.widget.Switch g
        , android.widget.Switch h
        , android.widget.LinearLayout h1
        , android.widget.Switch i
        , android.widget.Switch j
        , android.widget.Switch k
        , android.widget.LinearLayout l
        , android.widget.LinearLayout m
        , android.widget.LinearLayout n
        , android.widget.LinearLayout o
        , android.widget.LinearLayout p
        , android.widget.LinearLayout q
        , android.widget.LinearLayout r
        , android.widget.LinearLayout s
        , android.widget.LinearLayout specialInstanceRow
        , android.widget.LinearLayout t
        , android.widget.LinearLayout u
        , android.widget.TextView w
        , android.widget.LinearLayout x
        , android.widget.TextView y
        ) {
        // The implementation passes zero local fields, and its onFieldChange always returns false.
        super(_bindingComponent, _root, _localFieldCount);
        this.A = A;
        this.B = B;
        this.D = D;
        this.G = G;
        this.H = H;
        this.J = J;
        this.K = K;
        this.M = M;
        this.N = N;
        this.P = P;
        this.Q = Q;
        this.S = S;
        this.T = T;
        this.U = U;
        this.W = W;
        this.Y = Y;
        this.b = b;
        this.c = c;
        this.d = d;
        this.e = e;
        this.f = f;
        this.f1 = f1;
        this.g = g;
        this.h = h;
        this.h1 = h1;
        this.i = i;
        this.j = j;
        this.k = k;
        this.l = l;
        this.m = m;
        this.n = n;
        this.o = o;
        this.p = p;
        this.q = q;
        this.r = r;
        this.s = s;
        this.specialInstanceRow = specialInstanceRow;
        this.t = t;
        this.u = u;
        this.w = w;
        this.x = x;
        this.y = y;
    }

    /**
     * The implementation stores the listener, marks it dirty and requests a rebind, so the change
     * reaches the views on the next binding pass rather than at once.
     */
    public abstract void setClickListener(@Nullable android.view.View.OnClickListener clickListener);

    /**
     * Returns the stored listener, or null before any was set.
     */
    @Nullable
    public android.view.View.OnClickListener getClickListener() {
        return mClickListener;
    }
}
