package com.obvalia.utils;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Pattern;

/**
 * String helpers: hashing, byte lengths and phone numbers.
 */
public final class StringUtil {
    private static final Pattern PHONE = Pattern.compile("^[0-9]{5,15}$");

    private StringUtil() {
    }

    /**
     * The lower-case hex MD5 of the UTF-8 bytes; "" for null.
     */
    public static String hash(String text) {
        if (text == null) {
            return "";
        }
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] digest = md5.digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                sb.append(Character.forDigit((b >> 4) & 0xF, 16));
                sb.append(Character.forDigit(b & 0xF, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Length of the text in bytes of the given charset; a Chinese character is two bytes in GBK.
     */
    public static int getByteLength(String text, String charset) {
        if (text == null) {
            return 0;
        }
        try {
            return text.getBytes(charset).length;
        } catch (UnsupportedEncodingException e) {
            return text.getBytes(StandardCharsets.UTF_8).length;
        }
    }

    /**
     * A national phone number: 5 to 15 digits, without country code.
     */
    public static boolean isPhoneNumberValid(String phone) {
        return phone != null && PHONE.matcher(phone.trim()).matches();
    }
}
