/*
 * Builds SpannableString copies of text and never changes the text it is given. The range methods
 * check their range with inRange and set one span, or return the plain copy when the check fails.
 * buildSelfSpan and buildOtherSpan both run buildLinks, which marks web links and then phone
 * numbers with RendaVelSpan, so every tap reaches one listener with the link's kind and text.
 */
package com.obvalia.talk.baseservice.span;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.util.Linkify;
import android.util.Patterns;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import java.util.regex.Matcher;

/**
 * Styled text: each method returns a copy of text (its spans kept) with a style on the
 * characters [start, start + length).
 */
public final class SpanUtils {

    /** What a link found in a message is. */
    public enum SpanContentType {
        URL,
        PHONE
    }

    /**
     * Link colors for buildLinks: the first for the user's own messages, the second for everyone
     * else's.
     */
    private static final int kSelfLinkColor = 0xFFFFFFFF;
    private static final int kOtherLinkColor = 0xFF2F80ED;

    private SpanUtils() {
    }

    public static SpannableString getColoredText(int start, int length, CharSequence text, int color) {
        SpannableString spannable = new SpannableString(text);
        // A range outside the text sets no span and returns the unchanged copy: with "Hello",
        // start 1 and length 3 color "ell" up to index 4, but start 3 and length 3 would end at 6,
        // past the length of 5.
        if (inRange(spannable, start, length)) {
            spannable.setSpan(new ForegroundColorSpan(color), start, start + length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    /** size in pixels. */
    public static SpannableString getSizeSpan(int start, int length, CharSequence text, int size) {
        SpannableString spannable = new SpannableString(text);
        if (inRange(spannable, start, length)) {
            spannable.setSpan(new AbsoluteSizeSpan(size), start, start + length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    public static SpannableString getColoredSizedText(int start, int length, CharSequence text, int color,
                                                      int size) {
        // The size span goes on the copy made by getColoredText, whose spans SpannableString
        // keeps, so the result carries both spans over the same range.
        return getSizeSpan(start, length, getColoredText(start, length, text, color), size);
    }

    /** The characters become a link in color; underline draws the usual line under it. */
    public static SpannableString setClickSpan(int start, int length, CharSequence text, final int color,
                                               final boolean underline, final View.OnClickListener listener) {
        SpannableString spannable = new SpannableString(text);
        if (inRange(spannable, start, length)) {
            spannable.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    listener.onClick(widget);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint paint) {
                    paint.setColor(color);
                    paint.setUnderlineText(underline);
                }
            }, start, start + length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    /** The characters [start, end) are replaced on screen by the drawable. */
    public static SpannableString getImageSpan(Context context, CharSequence text, int start, int end,
                                               int drawableRes) {
        SpannableString spannable = new SpannableString(text);
        Drawable drawable = ContextCompat.getDrawable(context, drawableRes);
        // Unlike the other methods this takes an end, not a length, and needs a non-empty range
        // inside the text; a resource that cannot be loaded leaves the text unstyled.
        if (drawable != null && start >= 0 && end <= spannable.length() && start < end) {
            // ImageSpan draws the drawable within its bounds, which start out empty, so they are
            // set to the drawable's own intrinsic size.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            spannable.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE), start, end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    /** The web links of text become clickable. */
    public static SpannableString toSpannable(Context context, CharSequence text) {
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        // Only WEB_URLS is requested, so phone numbers and e-mail addresses stay plain; a null
        // text gives an empty result.
        Linkify.addLinks(spannable, Linkify.WEB_URLS);
        return spannable;
    }

    /** Web links and phone numbers of the user's own message, clickable. */
    public static SpannableString buildSelfSpan(Context context, CharSequence text,
                                                RendaVelSpan.RendaVelSpanClickListener listener) {
        return buildLinks(text, kSelfLinkColor, listener);
    }

    /** Web links and phone numbers of someone else's message, clickable. */
    public static SpannableString buildOtherSpan(Context context, CharSequence text,
                                                 RendaVelSpan.RendaVelSpanClickListener listener) {
        return buildLinks(text, kOtherLinkColor, listener);
    }

    /**
     * Web links are spanned first so that the phone pass below can see them and skip them.
     */
    private static SpannableString buildLinks(CharSequence text, int color,
                                              RendaVelSpan.RendaVelSpanClickListener listener) {
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        Matcher url = Patterns.WEB_URL.matcher(spannable);
        while (url.find()) {
            spannable.setSpan(new RendaVelSpan(SpanContentType.URL, url.group(), color, listener),
                    url.start(), url.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        Matcher phone = Patterns.PHONE.matcher(spannable);
        while (phone.find()) {
            // A phone match is kept only if it overlaps no link span already set and still has at
            // least seven digits once every other character is stripped: "555-1234" keeps 7 digits
            // and becomes a PHONE span, a match with five digits stays plain, and digits inside a
            // web link never become a phone link.
            if (spannable.getSpans(phone.start(), phone.end(), RendaVelSpan.class).length == 0
                    && phone.group().replaceAll("\\D", "").length() >= 7) {
                spannable.setSpan(new RendaVelSpan(SpanContentType.PHONE, phone.group(), color, listener),
                        phone.start(), phone.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }

    private static boolean inRange(CharSequence text, int start, int length) {
        // Accepts only a non-empty range lying fully inside the text; a length of 0 or a negative
        // start sets no span.
        return start >= 0 && length > 0 && start + length <= text.length();
    }
}
