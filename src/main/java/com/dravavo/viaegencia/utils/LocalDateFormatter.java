package com.dravavo.viaegencia.utils;

import android.content.res.Resources;

import com.dravavo.viaegencia.R;
import com.dravavo.viaegencia.VIADravavoApplication;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A thread safe date formatter that can be used to replace SimpleDateFormat. Each thread gets its own GMT
 * SimpleDateFormat that uses the application's date format symbols from the resources.
 */
public class LocalDateFormatter {
    /**
     * All instances format and parse in GMT.
     */
    private static final TimeZone GMT = TimeZone.getTimeZone("GMT");
    private static DateFormatSymbols sDateFormatSymbols;
    /**
     * One formatter per instance per thread, because SimpleDateFormat keeps mutable state.
     */
    private final ThreadLocal<SimpleDateFormat> mFormatter = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            // Runs on the first get() in each thread, after the constructor has set mPattern.
            SimpleDateFormat formatter = new SimpleDateFormat(mPattern, Locale.US);
            formatter.setDateFormatSymbols(getDateFormatSymbols());
            formatter.setTimeZone(GMT);
            return formatter;
        }
    };

    private final String mPattern;

    public LocalDateFormatter(String pattern) {
        mPattern = pattern;
    }

    /**
     * Parses text from a string to produce a date.
     * 
     * @exception ParseException thrown if the string cannot be parsed.
     */
    public Date parse(String dateString) throws ParseException {
        return mFormatter.get().parse(dateString);
    }

    /**
     * Returns a string representing the date in the format this class was created with.
     */
    public String format(Date date) {
        return mFormatter.get().format(date);
    }

    /**
     * Returns a string representing the date in the format this class was created with.
     */
    public String format(long date) {
        // The value is milliseconds since the epoch.
        return format(new Date(date));
    }

    // Returns the application's SimpleDateFormat symbols that come from the resources files
    private static DateFormatSymbols getDateFormatSymbols() {
        // Built once from resources and shared by all instances. Concurrent first calls may each
        // build it; the last assignment is kept.
        if (sDateFormatSymbols == null) {
            Resources res = VIADravavoApplication.getAppContext().getResources();
            final DateFormatSymbols locateSymbols = new DateFormatSymbols();

            locateSymbols.setWeekdays(res.getStringArray(R.array.days_of_week_names));
            locateSymbols.setShortWeekdays(res.getStringArray(R.array.days_of_week_short_names));

            locateSymbols.setMonths(res.getStringArray(R.array.month_names));
            locateSymbols.setShortMonths(res.getStringArray(R.array.month_short_names));
            sDateFormatSymbols = locateSymbols;
        }
        return sDateFormatSymbols;
    }

}
