// Replacement for the maker's common library: TextUtil, written from the app's callers.
package lib.common.app.util;

/**
 * Text shortening.
 */
public class TextUtil {
    /**
     * The text unchanged when it has at most maxLength characters, else its first maxLength
     * characters followed by "...".
     */
    public static String truncate(String text, int maxLength) {
        return text.length() <= maxLength ? text : text.substring(0, maxLength) + "...";
    }
}
