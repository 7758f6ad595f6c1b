/*
 * Number and date parsers that return a default or null instead of throwing, plus helpers for
 * joining, removing one character, measuring width in single-byte units, and styling the text
 * between two tokens.
 */
package com.draronia.common.utils;

import android.text.SpannableStringBuilder;
import android.text.style.CharacterStyle;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Parsing and joining helpers shared by the parsers, the stores and the screens.
 */
public final class StringUtils {

    private StringUtils() {
    }

    public static int parseInt(String str, int def) {
        // Input is trimmed first, so " 7 " gives 7. Null, "7.5" or a value past int range such as
        // "3000000000" all return def.
        try {
            return Integer.parseInt(str.trim());
        } catch (Exception e) {
            return def;
        }
    }

    public static long parseLong(String str, long def) {
        try {
            return Long.parseLong(str.trim());
        } catch (Exception e) {
            return def;
        }
    }

    public static double parseDouble(String str, double def) {
        try {
            return Double.parseDouble(str.trim());
        } catch (Exception e) {
            return def;
        }
    }

    /**
     * Reads "yyyy-MM-dd HH:mm:ss"; null when the text is missing or in another form.
     */
    public static Date parseDate(String str) {
        try {
            // A new formatter on each call means none is shared between threads; the formatter is
            // lenient, so out-of-range fields roll over instead of failing.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(str);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Joins the elements with sep, skipping null ones.
     */
    public static String concat(String sep, String[] items) {
        return concat(sep, Arrays.asList(items));
    }

    public static String concat(String sep, List<String> items) {
        StringBuilder sb = new StringBuilder();
        // An empty list or one with only nulls gives "". An empty string adds no separator while
        // the result is still empty, so ["", "a"] gives "a", but ["a", "", "b"] with "," gives
        // "a,,b".
        for (String item : items) {
            if (item == null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append(sep);
            }
            sb.append(item);
        }
        return sb.toString();
    }

    public static String delChars(String str, char c) {
        // "a-b-c" with '-' gives "abc"; null stays null.
        return str == null ? null : str.replace(String.valueOf(c), "");
    }

    /**
     * Length in single-byte units: a character outside ASCII, such as a Chinese one, counts two.
     */
    public static int getStrSize(String str) {
        int size = 0;
        for (int i = 0; str != null && i < str.length(); i++) {
            // "ab中" gives 1 + 1 + 2 = 4.
            size += str.charAt(i) < 0x80 ? 1 : 2;
        }
        return size;
    }

    /**
     * Styles the text between the first two tokens and drops the tokens: "a##12##b" with "##"
     * gives "a12b" with 12 styled. Text without two tokens comes back as it is.
     */
    public static CharSequence setSpanBetweenTokens(CharSequence text, String token,
            CharacterStyle... cs) {
        String str = text.toString();
        int start = str.indexOf(token);
        // The second search starts just past the first token so the same token is not found twice.
        int end = str.indexOf(token, start + token.length());
        if (start < 0 || end < 0) {
            return text;
        }
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        // The later token is deleted first so start stays valid. For "a##12##b", start is 1 and
        // end is 5: deleting 5..7 gives "a##12b", then deleting 1..3 gives "a12b", and the span
        // 1..3 covers "12".
        ssb.delete(end, end + token.length());
        ssb.delete(start, start + token.length());
        for (CharacterStyle c : cs) {
            ssb.setSpan(c, start, end - token.length(), 0);
        }
        return ssb;
    }
}
