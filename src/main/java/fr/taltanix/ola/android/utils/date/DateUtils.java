package fr.taltanix.ola.android.utils.date;

import java.text.SimpleDateFormat;
import java.util.Locale;

public final class DateUtils {

    /**
     * Date format of the A4S device information, for example "2015-06-01 14:30:00 CEST". Not
     * thread-safe: format on the main thread only.
     */
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss zzz", Locale.US);
}
