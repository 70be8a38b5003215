/*
 * Runs scaleX and scaleY together in one AnimatorSet, so the view keeps its proportions; each goes
 * from 1 to 1.6 and back to 1 within the 600 ms.
 */
package com.rendavel.classroom.base.utils;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;

public class AnimationUtil {
    /**
     * The star grows and shrinks back once.
     */
    public static void startStarAnimation(Context context, View star) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(star, "scaleX", 1f, 1.6f, 1f),
                ObjectAnimator.ofFloat(star, "scaleY", 1f, 1.6f, 1f));
        set.setDuration(600);
        set.start();
    }
}
