/*
 * Holds the twenty-one views of one appointment row as public final fields, set once by the
 * constructor from the views its subclass maps out of the layout tags. The one-letter fields
 * follow the constructor's parameter order, which the subclass fills from slots 1 to 21 in turn,
 * so a to u line up with slots 1 to 21.
 */
package com.obvalia.teacher.appointment.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * One appointment row: a avatar, b more, c badge, d notes box, e tags, f time, g class-not-ready hint, h title, i action button, j schedule count, k reached count, l hint, m other info, n preview/prepare/TPR button, o profile link, p notes, q name, r contact, s fold, t unfold, u divider.
 */
public abstract class ViewItemAppointmentListBinding extends ViewDataBinding {
	/**
	 * a and c are ImageViews; a view of any other class at their slots fails the subclass's cast.
	 */
	@NonNull
    public final android.widget.ImageView a;
	@NonNull
    public final android.view.View b;
	@NonNull
    public final android.widget.ImageView c;
	@NonNull
    public final android.view.View d;
	/**
	 * e is the row's only RecyclerView field.
	 */
	@NonNull
    public final androidx.recyclerview.widget.RecyclerView e;
	/**
	 * f, h to n and p to r are TextViews, while b, d, g, o, s, t and u are held only as View.
	 */
	@NonNull
    public final android.widget.TextView f;
	@NonNull
    public final android.view.View g;
	@NonNull
    public final android.widget.TextView h;
	@NonNull
    public final android.widget.TextView i;
	@NonNull
    public final android.widget.TextView j;
	@NonNull
    public final android.widget.TextView k;
	@NonNull
    public final android.widget.TextView l;
	@NonNull
    public final android.widget.TextView m;
	@NonNull
    public final android.widget.TextView n;
	@NonNull
    public final android.view.View o;
	@NonNull
    public final android.widget.TextView p;
	@NonNull
    public final android.widget.TextView q;
	@NonNull
    public final android.widget.TextView r;
	@NonNull
    public final android.view.View s;
	@NonNull
    public final android.view.View t;
	@NonNull
    public final android.view.View u;

    /**
     * Twenty-one views follow _localFieldCount in field order. Swapping two parameters of the same
     * class would still compile but would bind the wrong views.
     */
    protected ViewItemAppointmentListBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.ImageView a
        , android.view.View b
        , android.widget.ImageView c
        , android.view.View d
        , androidx.recyclerview.widget.RecyclerView e
        , android.widget.TextView f
        , android.view.View g
        , android.widget.TextView h
        , android.widget.TextView i
        , android.widget.TextView j
        , android.widget.TextView k
        , android.widget.TextView l
        , android.widget.TextView m
        , android.widget.TextView n
        , android.view.View o
        , android.widget.TextView p
        , android.widget.TextView q
        , android.widget.TextView r
        , android.view.View s
        , android.view.View t
        , android.view.View u) {
        super(_bindingComponent, _root, _localFieldCount);
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
        this.e = e;
        this.f = f;
        this.g = g;
        this.h = h;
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
        this.t = t;
        this.u = u;
    }
}
