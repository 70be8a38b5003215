package com.obvalia.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Locale;

/**
 * Formats money and durations and measures text lengths.
 */
public final class FormatUtils {

    private FormatUtils() {
    }

    /**
     * An amount in cents as a plain yuan/dollar figure without trailing zeros, e.g. 1250 gives
     * "12.5" and 300 gives "3".
     */
    public static String formatMoney(long cents) {
        BigDecimal value = BigDecimal.valueOf(cents).divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP);
        value = value.stripTrailingZeros();
        if (value.scale() < 0) {
            value = value.setScale(0, RoundingMode.UNNECESSARY);
        }
        return value.toPlainString();
    }

    /**
     * Seconds as "mm:ss", or "h:mm:ss" from one hour on; negative values count as 0.
     */
    public static String formatDuration(long seconds) {
        long s = Math.max(0, seconds);
        long hours = s / 3600;
        long minutes = (s % 3600) / 60;
        long secs = s % 60;
        if (hours > 0) {
            return String.format(Locale.ENGLISH, "%d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.ENGLISH, "%02d:%02d", minutes, secs);
    }

    /**
     * Display length of the text: an ASCII character counts 1, any other character (Chinese,
     * Japanese...) counts 2.
     */
    public static int getTextLength(CharSequence text) {
        if (text == null) {
            return 0;
        }
        int length = 0;
        for (int i = 0; i < text.length(); i++) {
            length += text.charAt(i) < 0x80 ? 1 : 2;
        }
        return length;
    }

    /**
     * Words in the text: each run of letters or digits is one word, and every other non-space
     * character (a Chinese character, for instance) counts as 1 / charsPerWord of a word.
     */
    public static int countWords(CharSequence text, float charsPerWord) {
        if (text == null) {
            return 0;
        }
        int words = 0;
        int others = 0;
        boolean inWord = false;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c < 0x80 && Character.isLetterOrDigit(c)) {
                if (!inWord) {
                    words++;
                    inWord = true;
                }
            } else {
                inWord = false;
                if (!Character.isWhitespace(c) && c >= 0x80) {
                    others++;
                }
            }
        }
        return words + (int) (others / Math.max(charsPerWord, 1f));
    }
}
