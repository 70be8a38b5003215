/*
 * Keeps a NavigationBar, a QueryListView, a VoicePlayViewController and the container
 * RelativeLayout as public final fields, which a subclass assigns once when it constructs the
 * binding.
 */
package com.rendavel.teacher.afterclass.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import cn.cydevex.ui.widget.queryview.QueryListView;

import com.obvalia.talk.baseui.utils.voice.controller.VoicePlayViewController;
import com.obvalia.talk.baseui.widgets.NavigationBar;

public abstract class ActivityOrdersBinding extends ViewDataBinding {
    @NonNull
    public final com.obvalia.talk.baseui.widgets.NavigationBar navigationBar;
    @NonNull
    public final cn.cydevex.ui.widget.queryview.QueryListView queryListView;
    @NonNull
    public final android.widget.RelativeLayout containerLayout;
    @NonNull
    public final com.obvalia.talk.baseui.utils.voice.controller.VoicePlayViewController voicePlayController;

    /**
     * A subclass's casts must follow this argument order, not the field declaration order. All
     * four fields are assigned after super() returns.
     */
    protected ActivityOrdersBinding(Object bindingComponent, View root, int localFieldCount, NavigationBar navigationBar, QueryListView queryListView, RelativeLayout containerLayout, VoicePlayViewController voicePlayController) {
        super(bindingComponent, root, localFieldCount);
        this.navigationBar = navigationBar;
        this.queryListView = queryListView;
        this.containerLayout = containerLayout;
        this.voicePlayController = voicePlayController;
    }

}
