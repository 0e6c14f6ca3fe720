/*
 * Null-tolerant wrappers around SimpleDateFormat that catch every exception and return a fallback
 * instead of throwing: the current time when parsing cannot happen, an empty string when
 * formatting cannot happen.
 */
package app.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class DateUtils {
    public static Date parseDate(String s, SimpleDateFormat format) {
        // Pre-set to the current time, which is returned unchanged when s or format is null or
        // when parsing throws.
        Date date = new Date();
        if (s != null && format != null) {
            try {
                date = format.parse(s);
            } catch (Exception ignored) {
            }
        }
        return date;
    }

    public static String formatDate(Date date, SimpleDateFormat format) {
        if (date != null && format != null) {
            try {
                return format.format(date);
            } catch (Exception ignored) {
            }
        }
        return "";
    }

    public static String reformatDate(String s, SimpleDateFormat parsingFormat, SimpleDateFormat format){
        String resp = "";
        if(s != null && parsingFormat != null && format != null) {
            // Parsing and formatting share one try block, so a failure in either step leaves resp
            // as the empty string.
            try {
                Date date = parsingFormat.parse(s);
                if(date != null)
                    resp = format.format(date);
            } catch (Exception ignored) { } // Retain empty string for invalid Date formatting
        }
        return resp;
    }
}
