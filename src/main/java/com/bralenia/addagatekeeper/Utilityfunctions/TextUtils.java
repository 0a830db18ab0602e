/*
 * String helpers that treat null and empty text evenly, split without losing empty fields, join
 * any Iterable with optional prefix, postfix and per-element mapping, and take a string's tail.
 */
package com.bralenia.addagatekeeper.Utilityfunctions;

import androidx.arch.core.util.Function;

import java.util.Iterator;

public class TextUtils {

    private static final String[] EMPTY_STRING_ARRAY = new String[0];

    public static boolean isEmpty(CharSequence value) {
        return value == null || value.length() == 0;
    }

    /**
     * The limit of -1 keeps trailing empty fields: "a,,b," split on "," gives ["a", "", "b", ""].
     * Empty input gives a zero-length array instead of the [""] that String.split would return.
     */
    public static String[] split(String input, String regex) {
        String[] fast;
        if (input.length() == 0) {
            fast = EMPTY_STRING_ARRAY;
        } else {
            fast = input.split(regex, -1);
        }
        return fast;
    }

    /**
     * Elements are appended through their string form, and the delimiter goes only between them.
     * For example, [1, 2, 3] with "-" gives "1-2-3", and no tokens give "".
     */
    public static String join(CharSequence delimiter, Iterable tokens) {
        final StringBuilder sb = new StringBuilder();
        Iterator<?> it = tokens.iterator();
        if (it.hasNext()) {
            sb.append(it.next());
            while (it.hasNext()) {
                sb.append(delimiter);
                sb.append(it.next());
            }
        }
        return sb.toString();
    }

    public static <T>  String join(Iterable<T> tokens, CharSequence delimiter, CharSequence prefix, CharSequence postfix) {
        return join(tokens, delimiter, prefix, postfix, null);
    }

    /**
     * Prefix and postfix are always added, even with no tokens. For example, [1, 2] with ", ",
     * "[", "]" gives "[1, 2]". When transform is null, each element's own string form is used.
     */
    public static <T> String join(
            Iterable<T> tokens,
            CharSequence delimiter,
            CharSequence prefix,
            CharSequence postfix,
            Function<T, String> transform) {
        StringBuilder builder = new StringBuilder();
        builder.append(prefix);
        int count = 0;
        for (T element : tokens) {
            count++;
            if (count > 1) {
                builder.append(delimiter);
            }
            if (transform != null) {
                builder.append(transform.apply(element));
            } else {
                builder.append(element);
            }
        }
        builder.append(postfix);
        return builder.toString();
    }

    /**
     * Returns at most count characters from the end: ("12345", 3) gives "345", and a count longer
     * than the string returns the whole string.
     */
    public static String takeLast(String str, int count) {
        int length = Math.min(str.length(), count);

        return str.substring(str.length() - length);
    }

}
