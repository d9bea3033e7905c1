// Replacement for the maker's common library: DateFormatter, written from the app's callers.
package common.core.util.date;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Dates as the server sends them ("yyyy-MM-dd HH:mm:ss", UTC) and as the app shows them (device
 * time zone). Every long is epoch milliseconds unless stated otherwise.
 */
public class DateFormatter {
    private static final String SERVER_PATTERN = "yyyy-MM-dd HH:mm:ss";

    private static String show(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /**
     * Date and time, e.g. "31.01.2030 23:59".
     */
    public static String format(long millis) {
        return show("dd.MM.yyyy HH:mm", millis);
    }

    /**
     * Date only, e.g. "31.01.2030".
     */
    public static String formatDate(long millis) {
        return show("dd.MM.yyyy", millis);
    }

    /**
     * Server date text shown as format(long) does; text that does not parse is returned as is.
     */
    public static String formatDateTime(String text) {
        Date date = parseDate(text);
        return date == null ? text : format(date.getTime());
    }

    /**
     * Reads server date text such as "2030-01-31 23:59:59" (UTC); null when it does not parse.
     */
    public static Date parseDate(String text) {
        SimpleDateFormat parser = new SimpleDateFormat(SERVER_PATTERN, Locale.US);
        parser.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return parser.parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Epoch milliseconds of the date, or 0 for null (an unparsed date).
     */
    public static long getTimeMillis(Date date) {
        return date == null ? 0 : date.getTime();
    }

    /**
     * Unix time of the date in seconds, as the server takes order dates.
     */
    public static long getTimestamp(Date date) {
        return date.getTime() / 1000;
    }

    public static Date toDate(long millis) {
        return new Date(millis);
    }
}
