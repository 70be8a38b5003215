package com.obvalia.talk.baseui.utils.voice.view;

import android.content.Context;
import android.util.AttributeSet;

/** The voice of an order (lesson record): a voice bubble whose length can be hidden. */
public class VoiceOrderView extends VoicePlayView {

    public VoiceOrderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDurationVisible(boolean visible) {
        setDurationShown(visible);
    }
}
