package unnamed;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date text as the food server sends and takes it (the menu's "dt", an order's "date").
 */
public final class DateParser {
    private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    private DateParser() {
    }

    public static String format(Date date) {
        return new SimpleDateFormat(PATTERN, Locale.US).format(date);
    }

    /** Returns null for text that is not a date (e.g. "" when an order has none). */
    public static Date parse(String text) {
        try {
            return new SimpleDateFormat(PATTERN, Locale.US).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }
}
