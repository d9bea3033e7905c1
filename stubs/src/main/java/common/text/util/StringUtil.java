// Replacement for the maker's common library: StringUtil, written from the app's callers.
package common.text.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Text helpers for request values and shown text.
 */
public class StringUtil {
    /**
     * URL-encodes a form value as UTF-8, e.g. "a b&c" gives "a+b%26c".
     */
    public static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Post text made ready for Html.fromHtml: each line break becomes "<br>", so it is kept.
     */
    public static String format(String text) {
        return text.replace("\r\n", "<br>").replace("\n", "<br>");
    }

    /**
     * Shown text without leading and trailing white space (e.g. the blank lines Html.fromHtml
     * leaves after a paragraph).
     */
    public static String formatText(String text) {
        return text.trim();
    }

    /**
     * A username as the profile field shows and edits it: trimmed, "" for none.
     */
    public static String UsernameFormatter(String username) {
        return username == null ? "" : username.trim();
    }
}
