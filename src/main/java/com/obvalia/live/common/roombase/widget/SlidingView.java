/*
 * Plays a queue of views as right-to-left sliding banners, starting one at a time. addItem shows a
 * view at once when nothing is current, otherwise queues it. Each showItem adds the view, starts
 * its translation and schedules advanceRunnable, which takes the next queued view or clears
 * currentItem when the queue is empty. Each view removes itself when its own animation ends,
 * independently of when the next one starts.
 */
package com.obvalia.live.common.roombase.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.obvalia.utils.AndroidPlatformUtil;

import java.util.ArrayList;

public class SlidingView extends RelativeLayout {

    private final ArrayList<SlidingItem> pendingItems = new ArrayList<>();
    /**
     * Non-null from the moment an item is shown until advanceRunnable finds the queue empty. Null
     * means the next addItem plays immediately.
     */
    private SlidingItem currentItem;

    public SlidingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Lets children stay drawn where their translation moves them outside this layout's
        // bounds.
        setClipChildren(false);
    }


    public void addItem(View view, int duration) {
        if (currentItem == null) {
            currentItem = new SlidingItem(view, duration);
            showItem(currentItem);
        } else {
            pendingItems.add(new SlidingItem(view, duration));
        }
    }

    private static class SlidingItem {

        private final View view;
        private final int duration;

        SlidingItem(View view, int duration) {
            this.view = view;
            this.duration = duration;
        }

        public View getView() {
            return view;
        }

        int getDuration() {
            return duration;
        }
    }

    private final Runnable advanceRunnable = new Runnable() {
        @Override
        public void run() {
            // Drops any other pending post of this runnable before advancing. Items are taken
            // first in, first out.
            removeCallbacks(advanceRunnable);
            if (!pendingItems.isEmpty()) {
                currentItem = pendingItems.get(0);
                pendingItems.remove(currentItem);
                showItem(currentItem);
            } else {
                currentItem = null;
            }
        }
    };

    private void showItem(final SlidingItem item) {
        // Width minus left padding is the start offset, so each banner begins at the right edge;
        // before the first layout this is 0.
        final int screenWidth = getRight() - getLeft() - getPaddingLeft();

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );

        addView(item.getView(), params);

        TranslateAnimation anim = createAnimation(screenWidth, item.getDuration());
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Clearing first drops the retained end transform before the view leaves the
                // layout.
                item.getView().clearAnimation();
                removeView(item.getView());
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        item.getView().startAnimation(anim);
    }

    private TranslateAnimation createAnimation(int screenWidth, int duration) {
        // Moves horizontally from screenWidth px to -duration px, so duration also serves as the
        // leftward end offset in pixels.
        TranslateAnimation anim = new TranslateAnimation(screenWidth, -duration, 0, 0);
        // Length in ms is (screen width + duration) × 3. For example, a 1080px screen and duration
        // 200 give 3840 ms.
        anim.setDuration((AndroidPlatformUtil.getScreenWidth(getContext()) + duration) * 3 / 1);

        // The next queued item starts after duration × 3 ms, for example 600 ms for duration 200.
        // This delay is independent of the animation length, so banners can overlap on screen.
        postDelayed(advanceRunnable, duration * 3 / 1);

        anim.setInterpolator(new LinearInterpolator());
        // Fill-after holds the end position until onAnimationEnd removes the view.
        anim.setFillAfter(true);

        return anim;
    }
}
