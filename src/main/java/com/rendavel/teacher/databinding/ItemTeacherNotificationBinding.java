/*
 * Declares the option button's binding: the text view a, the option and presenter it shows, and
 * abstract setters that the concrete binding fills in.
 */
package com.rendavel.teacher.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.rendavel.teacher.model.ReportOptions;
import com.obvalia.talk.baseui.databinding.ItemClickPresenter;

/**
 * An option button of a notice popup: the option's text, a tap telling the presenter.
 */
public abstract class ItemTeacherNotificationBinding extends ViewDataBinding {

	@NonNull
    public final android.widget.TextView a;

    /**
     * Both values start null. While either is null the concrete binding sets no click listener,
     * and a null option also clears the text.
     */
    @Nullable
    protected ReportOptions mInfo;
    @Nullable
    protected ItemClickPresenter<ReportOptions> mPresenter;

    protected ItemTeacherNotificationBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.TextView a
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.a = a;
    }

    public abstract void setInfo(@Nullable ReportOptions info);

    public abstract void setPresenter(@Nullable ItemClickPresenter<ReportOptions> presenter);
}
