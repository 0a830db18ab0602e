/*
 * Masks a field by handing the view a wrapper CharSequence. The wrapper reports the source text's
 * length, and every character it returns is '*'.
 */
package com.bralenia.addagatekeeper.utils;

import android.text.method.PasswordTransformationMethod;
import android.view.View;

/**
 * Shows each character of a field as '*' (the stored text is unchanged), e.g. a known visitor's
 * mobile number on the check-in form.
 */
public class AsteriskTransformationMethod extends PasswordTransformationMethod {

    @Override
    public CharSequence getTransformation(CharSequence source, View view) {
        // The wrapper keeps a reference to source, so its length follows later changes to that
        // same object.
        return new AsteriskCharSequence(source);
    }

    private static class AsteriskCharSequence implements CharSequence {
        private final CharSequence source;

        AsteriskCharSequence(CharSequence source) {
            this.source = source;
        }

        @Override
        public int length() {
            return source.length();
        }

        @Override
        public char charAt(int index) {
            return '*';
        }

        @Override
        public CharSequence subSequence(int start, int end) {
            // Slices the source instead of making stars, so a slice keeps the right length: start
            // 2, end 5 gives three stars.
            return new AsteriskCharSequence(source.subSequence(start, end));
        }

        @Override
        public String toString() {
            char[] stars = new char[length()];
            java.util.Arrays.fill(stars, '*');
            return new String(stars);
        }
    }
}
