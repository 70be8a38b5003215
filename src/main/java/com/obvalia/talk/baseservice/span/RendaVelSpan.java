/*
 * A clickable span that buildLinks in SpanUtils places over each web link or phone number it
 * finds, carrying the link's kind, its matched text and the color picked for the message's sender,
 * and handing all of them to one listener on a tap.
 */
package com.obvalia.talk.baseservice.span;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

/** A link found in a message: tells its listener what kind of link it is and what it says. */
public class RendaVelSpan extends ClickableSpan {

    public interface RendaVelSpanClickListener {
        void onSpanClick(View view, SpanUtils.SpanContentType type, String content);
    }

    private final SpanUtils.SpanContentType type;
    private final String content;
    private final int color;
    private final RendaVelSpanClickListener listener;

    public RendaVelSpan(SpanUtils.SpanContentType type, String content, int color,
                        RendaVelSpanClickListener listener) {
        this.type = type;
        this.content = content;
        this.color = color;
        this.listener = listener;
    }

    @Override
    public void onClick(@NonNull View widget) {
        // With no listener set, a tap on the link does nothing.
        if (listener != null) {
            listener.onSpanClick(widget, type, content);
        }
    }

    @Override
    public void updateDrawState(@NonNull TextPaint paint) {
        paint.setColor(color);
        // Unlike setClickSpan in SpanUtils, these links are always underlined, in the color given
        // when the span was made.
        paint.setUnderlineText(true);
    }
}
