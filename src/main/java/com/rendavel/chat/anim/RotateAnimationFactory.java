package com.rendavel.chat.anim;

import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

/** The endless turn of a loading icon. */
public class RotateAnimationFactory {

    private RotateAnimationFactory() {
    }

    /** One turn a second about the view's centre, repeated until cleared. */
    public static Animation create() {
        RotateAnimation animation = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(1000);
        animation.setInterpolator(new LinearInterpolator());
        animation.setRepeatCount(Animation.INFINITE);
        return animation;
    }
}
