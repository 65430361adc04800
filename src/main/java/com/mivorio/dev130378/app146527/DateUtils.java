package com.mivorio.dev130378.app146527;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Dates of the entries store: "yyyy-MM-dd HH:mm:ss" in UTC, so text order is time order.
 */
final class DateUtils {
    private static final String STORED = "yyyy-MM-dd HH:mm:ss";
    /**
     * RFC 822 dates (RSS), after the optional day name is cut; Z also reads zone names like GMT,
     * and yy reads a two-digit year as one near today and a four-digit year as written.
     */
    private static final String[] RFC822 = {
        "d MMM yy HH:mm:ss Z", "d MMM yy HH:mm Z", "d MMM yy HH:mm:ss"
    };
    /** RFC 3339 dates (Atom), after fractions are cut and the zone is written as +hhmm. */
    private static final String[] RFC3339 = {
        "yyyy-MM-dd'T'HH:mm:ssZ", "yyyy-MM-dd'T'HH:mmZ", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd"
    };

    private DateUtils() {
    }

    /**
     * A new instance per call, since SimpleDateFormat is not thread-safe.
     */
    private static SimpleDateFormat storedFormat() {
        SimpleDateFormat f = new SimpleDateFormat(STORED, Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f;
    }

    /** Now, in the stored form. */
    static String getCurrentDate() {
        return storedFormat().format(new Date());
    }

    /** An RSS or Atom date in the stored form, or "" when it cannot be read. */
    static String parseDate(String value) {
        if (value == null)
            return "";
        String text = value.trim();
        String[] patterns;
        // A leading four-digit year means RFC 3339; anything else is read as RFC 822.
        if (text.matches("\\d{4}-\\d\\d-\\d\\d.*")) {
            // Example: 2010-05-01T12:30:45.123+02:00 becomes 2010-05-01T12:30:45+0200, and a
            // trailing Z becomes +0000.
            text = text.replaceFirst("(:\\d\\d)[.,]\\d+", "$1")
                .replaceFirst("[Zz]$", "+0000")
                .replaceFirst("([+-]\\d\\d):(\\d\\d)$", "$1$2");
            patterns = RFC3339;
        } else {
            // Example: "Sat, 01 May 2010 12:30:45 GMT" loses "Sat, " before parsing.
            text = text.replaceFirst("^[A-Za-z]+,\\s*", "");
            patterns = RFC822;
        }
        // Zoned patterns come before zoneless ones. parse stops at the end of a match, so a
        // zoneless pattern would read the time and drop the zone.
        for (String pattern : patterns) {
            SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
            // A pattern without a zone reads the time as UTC.
            f.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                return storedFormat().format(f.parse(text));
            } catch (ParseException next) {
                // try the next pattern
            }
        }
        return "";
    }

    /** A stored date as the user reads it (local time), or "" when there is none. */
    static String formatDate(String stored) {
        if ((stored == null) || stored.equals(""))
            return "";
        try {
            Date date = storedFormat().parse(stored);
            // Shown in the device's default zone and locale.
            return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(date);
        } catch (ParseException e) {
            // A value not in the stored form is shown as it is.
            return stored;
        }
    }
}
