/*
 * Holds the views of one list-item layout as public final fields: sixty-two are passed in through
 * the constructor, and two more are looked up under the root by id. Callers reach buttons, text
 * views, timers, copyable text, a flow layout, dividers and a voice view through these fields. The
 * class sets each field once and adds no behaviour of its own on top of ViewDataBinding.
 */
package com.rendavel.teacher.afterclass.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.nex3z.flowlayout.FlowLayout;
import com.rendavel.teacher.afterclass.widget.OrderButtonView;
import com.rendavel.teacher.afterclass.widget.TimerTextView;
import com.obvalia.baselogic.widgets.CopyableTextView;
import com.obvalia.talk.baseui.utils.voice.view.VoiceOrderView;
import com.obvalia.talk.baseui.widgets.NoShadowButton;

/**
 * Abstract, so callers obtain a subclass instance. Every field is public and final, so views are
 * read directly and never reassigned after construction.
 */
public abstract class ViewItemOrderBinding extends ViewDataBinding {
    /**
     * Field declaration order below matches the constructor's parameter order one for one, which
     * makes the long positional list checkable against the fields.
     */
    @NonNull
    public final com.obvalia.talk.baseui.widgets.NoShadowButton firstButton;
    /**
     * OrderButtonView here and TimerTextView further down are the only field types from this app's
     * own widget package.
     */
    @NonNull
    public final com.rendavel.teacher.afterclass.widget.OrderButtonView firstOrderView;
    @NonNull
    public final com.obvalia.talk.baseui.widgets.NoShadowButton secondButton;
    @NonNull
    public final com.rendavel.teacher.afterclass.widget.OrderButtonView secondOrderView;
    @NonNull
    public final com.obvalia.talk.baseui.widgets.NoShadowButton thirdButton;
    @NonNull
    public final com.obvalia.talk.baseui.widgets.NoShadowButton fourthButton;
    @NonNull
    public final android.widget.FrameLayout firstFrame;
    @NonNull
    public final android.widget.FrameLayout secondFrame;
    @NonNull
    public final android.widget.FrameLayout thirdFrame;
    /**
     * The two ImageView fields sit apart: secondImage comes after thirdLinear, not next to
     * firstImage.
     */
    @NonNull
    public final android.widget.ImageView firstImage;
    @NonNull
    public final android.widget.LinearLayout firstLinear;
    @NonNull
    public final android.widget.LinearLayout secondLinear;
    /**
     * Six RelativeLayout fields in all, firstRelative to sixthRelative, with thirdLinear and
     * secondImage placed between the first and second.
     */
    @NonNull
    public final android.widget.RelativeLayout firstRelative;
    @NonNull
    public final android.widget.LinearLayout thirdLinear;
    @NonNull
    public final android.widget.ImageView secondImage;
    @NonNull
    public final android.widget.RelativeLayout secondRelative;
    @NonNull
    public final android.widget.RelativeLayout thirdRelative;
    @NonNull
    public final android.widget.RelativeLayout fourthRelative;
    @NonNull
    public final android.widget.RelativeLayout fifthRelative;
    @NonNull
    public final android.widget.RelativeLayout sixthRelative;
    /**
     * The TextView fields run from firstText to twentyFifthText. The two CopyableTextView and two
     * TimerTextView fields sit between them at fixed positions, in the same order as the
     * parameters.
     */
    @NonNull
    public final android.widget.TextView firstText;
    @NonNull
    public final com.obvalia.baselogic.widgets.CopyableTextView firstCopyableText;
    @NonNull
    public final android.widget.TextView secondText;
    @NonNull
    public final android.widget.TextView thirdText;
    @NonNull
    public final android.widget.TextView fourthText;
    @NonNull
    public final android.widget.TextView fifthText;
    @NonNull
    public final com.obvalia.baselogic.widgets.CopyableTextView secondCopyableText;
    @NonNull
    public final android.widget.TextView sixthText;
    @NonNull
    public final android.widget.TextView seventhText;
    @NonNull
    public final android.widget.TextView eighthText;
    @NonNull
    public final android.widget.TextView ninthText;
    @NonNull
    public final android.widget.TextView tenthText;
    @NonNull
    public final android.widget.TextView eleventhText;
    @NonNull
    public final android.widget.TextView twelfthText;
    @NonNull
    public final android.widget.TextView thirteenthText;
    @NonNull
    public final android.widget.TextView fourteenthText;
    @NonNull
    public final android.widget.TextView fifteenthText;
    @NonNull
    public final android.widget.TextView sixteenthText;
    @NonNull
    public final android.widget.TextView seventeenthText;
    /**
     * firstTimer follows seventeenthText and secondTimer follows twentyFourthText; inserting a
     * field here means inserting a parameter at the matching position.
     */
    @NonNull
    public final com.rendavel.teacher.afterclass.widget.TimerTextView firstTimer;
    @NonNull
    public final android.widget.TextView eighteenthText;
    @NonNull
    public final android.widget.TextView nineteenthText;
    @NonNull
    public final android.widget.TextView twentiethText;
    @NonNull
    public final android.widget.TextView twentyFirstText;
    @NonNull
    public final android.widget.TextView twentySecondText;
    @NonNull
    public final android.widget.TextView twentyThirdText;
    @NonNull
    public final android.widget.TextView twentyFourthText;
    @NonNull
    public final com.rendavel.teacher.afterclass.widget.TimerTextView secondTimer;
    @NonNull
    public final android.widget.TextView twentyFifthText;
    /**
     * Ten LinearLayout fields in all: three named Linear, three named Box, and the footer, price,
     * action and extra layouts.
     */
    @NonNull
    public final android.widget.LinearLayout firstBox;
    @NonNull
    public final android.widget.LinearLayout secondBox;
    @NonNull
    public final android.widget.LinearLayout thirdBox;
    /**
     * The only field typed from the com.nex3z.flowlayout library.
     */
    @NonNull
    public final com.nex3z.flowlayout.FlowLayout tagFlowLayout;
    @NonNull
    public final android.widget.LinearLayout footerLayout;
    @NonNull
    public final android.widget.LinearLayout priceLayout;
    @NonNull
    public final android.widget.LinearLayout actionLayout;
    @NonNull
    public final android.widget.LinearLayout extraLayout;
    /**
     * badgeFrame is the fourth FrameLayout and is kept apart from firstFrame to thirdFrame in the
     * parameter list.
     */
    @NonNull
    public final android.widget.FrameLayout badgeFrame;
    /**
     * The three dividers are typed only as View, so any view in these argument positions is
     * accepted without a narrower cast.
     */
    @NonNull
    public final android.view.View firstDivider;
    @NonNull
    public final android.view.View secondDivider;
    @NonNull
    public final android.view.View thirdDivider;
    /**
     * voiceOrderView is the last field filled from a parameter; the two fields after it are not
     * parameters.
     */
    @NonNull
    public final com.obvalia.talk.baseui.utils.voice.view.VoiceOrderView voiceOrderView;

    /** The single-class label and the unchecked teaching-mark dot; the layout holds them without a binding slot. */
    @NonNull
    public final View singleClassMark;
    @NonNull
    public final View markUncheckedView;

    /**
     * Takes 62 views after localFieldCount: 25 TextView, 10 LinearLayout, 6 RelativeLayout, 4
     * NoShadowButton, 4 FrameLayout and 3 View, then 2 each of OrderButtonView, ImageView,
     * CopyableTextView and TimerTextView, plus one FlowLayout and one VoiceOrderView. Many
     * neighbouring parameters share a type, so swapping two of them still compiles but binds the
     * wrong view. A caller must follow this order exactly.
     */
    protected ViewItemOrderBinding(Object bindingComponent, View root, int localFieldCount, NoShadowButton firstButton, OrderButtonView firstOrderView, NoShadowButton secondButton, OrderButtonView secondOrderView, NoShadowButton thirdButton, NoShadowButton fourthButton, FrameLayout firstFrame, FrameLayout secondFrame, FrameLayout thirdFrame, ImageView firstImage, LinearLayout firstLinear, LinearLayout secondLinear, RelativeLayout firstRelative, LinearLayout thirdLinear, ImageView secondImage, RelativeLayout secondRelative, RelativeLayout thirdRelative, RelativeLayout fourthRelative, RelativeLayout fifthRelative, RelativeLayout sixthRelative, TextView firstText, CopyableTextView firstCopyableText, TextView secondText, TextView thirdText, TextView fourthText, TextView fifthText, CopyableTextView secondCopyableText, TextView sixthText, TextView seventhText, TextView eighthText, TextView ninthText, TextView tenthText, TextView eleventhText, TextView twelfthText, TextView thirteenthText, TextView fourteenthText, TextView fifteenthText, TextView sixteenthText, TextView seventeenthText, TimerTextView firstTimer, TextView eighteenthText, TextView nineteenthText, TextView twentiethText, TextView twentyFirstText, TextView twentySecondText, TextView twentyThirdText, TextView twentyFourthText, TimerTextView secondTimer, TextView twentyFifthText, LinearLayout firstBox, LinearLayout secondBox, LinearLayout thirdBox, FlowLayout tagFlowLayout, LinearLayout footerLayout, LinearLayout priceLayout, LinearLayout actionLayout, LinearLayout extraLayout, FrameLayout badgeFrame, View firstDivider, View secondDivider, View thirdDivider, VoiceOrderView voiceOrderView) {
        // ViewDataBinding is built before any field below is assigned.
        super(bindingComponent, root, localFieldCount);
        // Plain assignments in parameter order; none of them touches or changes the view itself.
        this.firstButton = firstButton;
        this.firstOrderView = firstOrderView;
        this.secondButton = secondButton;
        this.secondOrderView = secondOrderView;
        this.thirdButton = thirdButton;
        this.fourthButton = fourthButton;
        this.firstFrame = firstFrame;
        this.secondFrame = secondFrame;
        this.thirdFrame = thirdFrame;
        this.firstImage = firstImage;
        this.firstLinear = firstLinear;
        this.secondLinear = secondLinear;
        this.firstRelative = firstRelative;
        this.thirdLinear = thirdLinear;
        this.secondImage = secondImage;
        this.secondRelative = secondRelative;
        this.thirdRelative = thirdRelative;
        this.fourthRelative = fourthRelative;
        this.fifthRelative = fifthRelative;
        this.sixthRelative = sixthRelative;
        this.firstText = firstText;
        this.firstCopyableText = firstCopyableText;
        this.secondText = secondText;
        this.thirdText = thirdText;
        this.fourthText = fourthText;
        this.fifthText = fifthText;
        this.secondCopyableText = secondCopyableText;
        this.sixthText = sixthText;
        this.seventhText = seventhText;
        this.eighthText = eighthText;
        this.ninthText = ninthText;
        this.tenthText = tenthText;
        this.eleventhText = eleventhText;
        this.twelfthText = twelfthText;
        this.thirteenthText = thirteenthText;
        this.fourteenthText = fourteenthText;
        this.fifteenthText = fifteenthText;
        this.sixteenthText = sixteenthText;
        this.seventeenthText = seventeenthText;
        this.firstTimer = firstTimer;
        this.eighteenthText = eighteenthText;
        this.nineteenthText = nineteenthText;
        this.twentiethText = twentiethText;
        this.twentyFirstText = twentyFirstText;
        this.twentySecondText = twentySecondText;
        this.twentyThirdText = twentyThirdText;
        this.twentyFourthText = twentyFourthText;
        this.secondTimer = secondTimer;
        this.twentyFifthText = twentyFifthText;
        this.firstBox = firstBox;
        this.secondBox = secondBox;
        this.thirdBox = thirdBox;
        this.tagFlowLayout = tagFlowLayout;
        this.footerLayout = footerLayout;
        this.priceLayout = priceLayout;
        this.actionLayout = actionLayout;
        this.extraLayout = extraLayout;
        this.badgeFrame = badgeFrame;
        this.firstDivider = firstDivider;
        this.secondDivider = secondDivider;
        this.thirdDivider = thirdDivider;
        this.voiceOrderView = voiceOrderView;
        // Runs after all 62 assignments and searches root's view tree by id, so these two views
        // come from the inflated layout itself rather than from the caller's arguments.
        this.singleClassMark = root.findViewById(com.rendavel.teacher.afterclass.R.id.singleClassMark);
        // Same lookup as singleClassMark, with its own id from this package's R class.
        this.markUncheckedView = root.findViewById(com.rendavel.teacher.afterclass.R.id.markUncheckedView);
    }

}
