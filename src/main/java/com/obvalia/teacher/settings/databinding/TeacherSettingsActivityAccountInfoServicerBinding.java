/*
 * Holds final references to the 29 views of the teacher account screen: 23 text views, one image
 * view, two VoicePlayView players and three linear layouts. The implementing subclass casts each
 * view from its tag slot and passes it in. The constructor only stores the views, so the fields
 * are fixed once the binding exists.
 */
package com.obvalia.teacher.settings.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * The teacher's account hub: the rows' values, status texts, voice players and buttons.
 */
public abstract class TeacherSettingsActivityAccountInfoServicerBinding extends ViewDataBinding {

    /**
     * A takes slot 1, and each following field takes the next slot, ending with z in slot 29. The
     * slot order matches the ASCII order of the field names: capitals first, then lowercase.
     */
    @NonNull
    public final android.widget.TextView A;

    @NonNull
    public final android.widget.TextView C;

    @NonNull
    public final android.widget.TextView D;

    @NonNull
    public final android.widget.TextView E;

    @NonNull
    public final android.widget.TextView G;

    @NonNull
    public final android.widget.TextView H;

    @NonNull
    public final android.widget.TextView M;

    @NonNull
    public final android.widget.TextView O;

    @NonNull
    public final android.widget.TextView P;

    @NonNull
    public final android.widget.TextView Q;

    @NonNull
    public final android.widget.TextView S;

    @NonNull
    public final android.widget.TextView U;

    @NonNull
    public final android.widget.TextView V;

    @NonNull
    public final android.widget.TextView W;

    @NonNull
    public final android.widget.TextView Y;

    @NonNull
    public final android.widget.TextView a;

    @NonNull
    public final android.widget.TextView b;

    @NonNull
    public final android.widget.ImageView c;

    @NonNull
    public final android.widget.TextView f1;

    @NonNull
    public final android.widget.TextView h1;

    @NonNull
    public final android.widget.TextView j1;

    @NonNull
    public final android.widget.TextView k1;

    /**
     * m1 and n1 are the only VoicePlayView fields; they come from slots 23 and 24.
     */
    @NonNull
    public final com.obvalia.talk.baseui.utils.voice.view.VoicePlayView m1;

    @NonNull
    public final com.obvalia.talk.baseui.utils.voice.view.VoicePlayView n1;

    @NonNull
    public final android.widget.LinearLayout p;

    @NonNull
    public final android.widget.LinearLayout q;

    /**
     * tvPhone sits in slot 27, between the layouts in slots 26 and 28, because its place follows
     * the name order rather than the screen order.
     */
    @NonNull
    public final android.widget.TextView tvPhone;

    @NonNull
    public final android.widget.LinearLayout w;

    @NonNull
    public final android.widget.TextView z;

    /**
     * The parameter order must match the subclass's casts slot by slot. If a type changes here but
     * not there, building the binding fails with a ClassCastException. If two same-typed views are
     * swapped, a field quietly receives the wrong view.
     */
    protected TeacherSettingsActivityAccountInfoServicerBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.TextView A
        , android.widget.TextView C
        , android.widget.TextView D
        , android.widget.TextView E
        , android.widget.TextView G
        , android.widget.TextView H
        , android.widget.TextView M
        , android.widget.TextView O
        , android.widget.TextView P
        , android.widget.TextView Q
        , android.widget.TextView S
        , android.widget.TextView U
        , android.widget.TextView V
        , android.widget.TextView W
        , android.widget.TextView Y
        , android.widget.TextView a
        , android.widget.TextView b
        , android.widget.ImageView c
        , android.widget.TextView f1
        , android.widget.TextView h1
        , android.widget.TextView j1
        , android.widget.TextView k1
        , com.obvalia.talk.baseui.utils.voice.view.VoicePlayView m1
        , com.obvalia.talk.baseui.utils.voice.view.VoicePlayView n1
        , android.widget.LinearLayout p
        , android.widget.LinearLayout q
        , android.widget.TextView tvPhone
        , android.widget.LinearLayout w
        , android.widget.TextView z
        ) {
        // The base class uses _localFieldCount to size its table of watched fields; 0 comes from
        // the subclass.
        super(_bindingComponent, _root, _localFieldCount);
        this.A = A;
        this.C = C;
        this.D = D;
        this.E = E;
        this.G = G;
        this.H = H;
        this.M = M;
        this.O = O;
        this.P = P;
        this.Q = Q;
        this.S = S;
        this.U = U;
        this.V = V;
        this.W = W;
        this.Y = Y;
        this.a = a;
        this.b = b;
        this.c = c;
        this.f1 = f1;
        this.h1 = h1;
        this.j1 = j1;
        this.k1 = k1;
        this.m1 = m1;
        this.n1 = n1;
        this.p = p;
        this.q = q;
        this.tvPhone = tvPhone;
        this.w = w;
        this.z = z;
    }
}
