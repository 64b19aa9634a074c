/*
 * Formats and parses dates with fixed SimpleDateFormat patterns in the default locale and time
 * zone, and computes small offsets from the current time. Format and parse calls share one cached
 * formatter per pattern string, built on first use. A null date formats to an empty string, and a
 * null or unparseable string parses to null. Only isValidDate uses a fresh, strict parser.
 */
package fr.taltanix.ola.android.date;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class DateUtils2 {
    /*
     * Default date format
     */
    public static String formatDateTime(Date date) {
        return formatWithPattern(date, "yyyy-MM-dd HH:mm:ss");
    }

    public static String formatDate(Date date) {
        return formatWithPattern(date, "dd/MM/yyyy");
    }

    public static String formatDateLong(Date date) {
        return formatWithPattern(date, "dd MMMM yyyy");
    }

    public static String formatDateTimeFr(Date date) {
        // The à is not an ASCII letter, so the pattern copies it as literal text.
        return formatWithPattern(date, "dd/MM/yyyy à HH:mm:ss");
    }

    public static String formatLongDateTimeFr(Date date) {
        // Quoting h prints a literal h between hour and minute, as in 14h30.
        return formatWithPattern(date, "dd MMMM yyyy à HH'h'mm");
    }

    /*
     * Default date parsing
     */
    public static Date parseDateTime(String dateStr) {
        return parseWithPattern(dateStr, "yyyy-MM-dd HH:mm:ss");
    }

    /*
     * Iso dateTime parsing
     */
    public static Date parseIsoDateTime(String dateStr) {
        return parseWithPattern(dateStr, "yyyy-MM-dd'T'HH:mm:ss");
    }

    public static Date parseDate(String dateStr) {
        return parseWithPattern(dateStr, "dd/MM/yyyy");
    }

    public static Date parseUsDate(String dateStr) {
        return parseWithPattern(dateStr, "MM/dd/yyyy");
    }

    public static Date minutesFromNow(int offset) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.MINUTE, offset);
        return cal.getTime();
    }

    public static Date secondsFromNow(int offset) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.SECOND, offset);
        return cal.getTime();
    }

    public static boolean isValidDate(String dateString) {
        return isParsable(dateString, "dd/MM/yyyy");
    }

    /**
     * With offset -30, true means the date is earlier than 30 minutes ago.
     */
    public static boolean isBeforeMinutesFromNow(Date date, int offset) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.MINUTE, offset);
        return date.before(cal.getTime());
    }

    private static String formatWithPattern(Date date, String pattern) {
        return date != null ? getFormat(pattern).format(date) : "";
    }

    private static boolean isParsable(String dateStr, String pattern) {
        try {
            SimpleDateFormat format = new SimpleDateFormat(pattern);
            // Strict mode rejects a day 31 in February, which the lenient shared formatter used by
            // parseDate rolls into March; the index check also rejects trailing characters after
            // the year.
            format.setLenient(false);
            ParsePosition pos = new ParsePosition(0);
            if (format.parse(dateStr, pos) == null || pos.getIndex() != dateStr.length()) {
                throw new ParseException(dateStr, pos.getIndex());
            }
            return true;
        } catch (ParseException e) {
            return false;
        }
    }

    private static Date parseWithPattern(String dateStr, String pattern) {
        try {
            // parse(String) may stop before the end of the text, so trailing characters after a
            // valid date are accepted here.
            return dateStr != null ? getFormat(pattern).parse(dateStr) : null;
        } catch (ParseException e) {
            return null;
        }
    }

    private static final Map<String, SimpleDateFormat> formatCache = new HashMap<String, SimpleDateFormat>();

    /**
     * The cache has no size bound, so each distinct pattern passed to reformat stays in it for the
     * life of the process.
     */
    private static final SimpleDateFormat getFormat(String pattern) {
        SimpleDateFormat result = formatCache.get(pattern);
        if (result == null) {
            result = new SimpleDateFormat(pattern);
            formatCache.put(pattern, result);
        }
        return result;
    }

    public static String reformat(String dateString, String oldPattern, String newPattern) {
        // A string that fails to parse with oldPattern comes back as an empty string.
        return formatWithPattern(parseWithPattern(dateString, oldPattern), newPattern);
    }
}
