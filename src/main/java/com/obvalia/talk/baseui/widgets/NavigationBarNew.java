package com.obvalia.talk.baseui.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.obvalia.talk.baseui.R;

/** The newer title bar: the same parts as {@link NavigationBar}, with the title centred. */
public class NavigationBarNew extends NavigationBar {

    public NavigationBarNew(Context context, AttributeSet attrs) {
        super(context, attrs, R.layout.baseui_navigation_bar_new);
    }
}
