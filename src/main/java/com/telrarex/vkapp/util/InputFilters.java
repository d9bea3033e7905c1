/*
 * Builds Android input filters that reject some typed text.
 */
package com.telrarex.vkapp.util;

import android.text.InputFilter;
import android.text.Spanned;

public class InputFilters {
    public static InputFilter createSurrogateFilter() {
        return new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // reject input containing surrogate characters (e.g. emoji)
                for (int i = start; i < end; i++) {
                    if (Character.getType(source.charAt(i)) == Character.SURROGATE) {
                        // Returning an empty string drops the whole inserted chunk, including its
                        // other characters, not only the surrogates.
                        return "";
                    }
                }
                // Null tells Android to accept the source unchanged.
                return null;
            }
        };
    }

    public static InputFilter createQuoteFilter() {
        return new InputFilter() {

            @Override
            public CharSequence filter(
                    CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Matches when the whole inserted text is a double quote, a single quote or both,
                // or when a space is typed at position 0; an empty source, as in a deletion, also
                // matches, and an empty result is what a deletion inserts anyway.
                if (source != null && ("\"'".contains("" + source) || dstart == 0 && source.equals(" "))) {
                    return "";
                }
                return null;
            }

        };
    }
}
