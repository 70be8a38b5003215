package com.obvalia.talk.baseui.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/** A flat button: no raised shadow and no press lift. */
public class NoShadowButton extends AppCompatButton {

    public NoShadowButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setStateListAnimator(null);
        setElevation(0);
    }
}
