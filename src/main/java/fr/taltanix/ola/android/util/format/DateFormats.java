package fr.taltanix.ola.android.util.format;

import java.text.SimpleDateFormat;

import fr.taltanix.ola.android.utils.date.DateUtils;

public final class DateFormats {

    /**
     * The A4S device-information format, shared with DateUtils.DATE_FORMAT.
     */
    public static final SimpleDateFormat dateFormat = DateUtils.DATE_FORMAT;
}
