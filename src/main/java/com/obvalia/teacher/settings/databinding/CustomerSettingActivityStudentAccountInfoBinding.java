/*
 * Holds final references to the thirteen views of the student account screen, so callers reach
 * each view without a lookup. The implementing subclass takes each view from its tag slot and
 * passes it to the constructor, and the constructor only stores it. No field changes after
 * construction.
 */
package com.obvalia.teacher.settings.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * A student's account info: avatar, names, phone, gender, birthday, introduction, voice and the rows that open editors.
 */
public abstract class CustomerSettingActivityStudentAccountInfoBinding extends ViewDataBinding {

    @NonNull
    public final android.widget.LinearLayout E;

    @NonNull
    public final com.obvalia.talk.baseui.utils.voice.view.VoicePlayView F;

    @NonNull
    public final android.widget.ImageView e;

    @NonNull
    public final android.widget.TextView j;

    @NonNull
    public final android.widget.TextView k;

    @NonNull
    public final android.widget.TextView l;

    @NonNull
    public final android.widget.TextView n;

    @NonNull
    public final android.widget.TextView o;

    @NonNull
    public final android.widget.TextView p;

    @NonNull
    public final android.widget.TextView r;

    @NonNull
    public final android.widget.TextView s;

    @NonNull
    public final android.widget.LinearLayout v;

    @NonNull
    public final android.widget.LinearLayout w;

    /**
     * The parameters come in the same order as the subclass's casts of slots 1 to 13, from E in
     * slot 1 to w in slot 13. If a type changes here but not in the subclass, building the binding
     * fails with a ClassCastException. If two views of the same type are swapped, each field
     * silently gets the other's view.
     */
    protected CustomerSettingActivityStudentAccountInfoBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.LinearLayout E
        , com.obvalia.talk.baseui.utils.voice.view.VoicePlayView F
        , android.widget.ImageView e
        , android.widget.TextView j
        , android.widget.TextView k
        , android.widget.TextView l
        , android.widget.TextView n
        , android.widget.TextView o
        , android.widget.TextView p
        , android.widget.TextView r
        , android.widget.TextView s
        , android.widget.LinearLayout v
        , android.widget.LinearLayout w
        ) {
        // _localFieldCount sets how many observed fields the base class tracks; the subclass
        // passes 0.
        super(_bindingComponent, _root, _localFieldCount);
        this.E = E;
        this.F = F;
        this.e = e;
        this.j = j;
        this.k = k;
        this.l = l;
        this.n = n;
        this.o = o;
        this.p = p;
        this.r = r;
        this.s = s;
        this.v = v;
        this.w = w;
    }
}
