package com.dravavo.viaegencia.utils;

import android.content.res.Resources;

import com.dravavo.viaegencia.R;
import com.dravavo.viaegencia.VIADravavoApplication;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Helper to parse/format date/time parts.
 *
 */
public final class DateTimeUtilities {

    /** Time zone for dates that are sent/received from WS API. */
    private static final TimeZone GMT_TZ = TimeZone.getTimeZone("GMT");

    /** Web Service API date format */
    private static final String WS_DATE_FORMAT_PATTERN = "ddMMyy";
    /** Web Service API date and time format */
    private static final String WS_DATE_TIME_FORMAT_PATTERN = "HHmm ddMMyy";

    /**
     * Full weekday names come from the resource arrays loaded into dateFormatSymbols, not from the
     * device locale.
     */
    private static final String SEGMENT_GROUP_DISPLAY_DATE_PATTERN = "EEEE dd.MM.yyyy";
    private static final String SEGMENT_DETAILS_DISPLAY_DATE_PATTERN = "EEE dd.MM.yyyy";

    private static final String DATE_DISPLAY_PATTERN = "dd.MM.yyyy";
    private static final String SHORT_DATE_DISPLAY_PATTERN = "dd.MM";
    private static final String FULL_DATE_DISPLAY_PATTERN = DATE_DISPLAY_PATTERN + ", HH:mm";
    private static final String TIME_DISPLAY_PATTERN = "HH:mm";

    private static final String SHORT_MONTH_PATTERN = "MMM";

    /**
     * Combined pattern, e.g. "Thursday 15.09.2011 21:20" (weekday text depends on the resource
     * array). Unlike the other formatters, it is built in the device time zone.
     */
    private static final String CONNECTION_BAR_DATE_PATTERN = SEGMENT_GROUP_DISPLAY_DATE_PATTERN + " " + TIME_DISPLAY_PATTERN;

    /**
     * SimpleDateFormat keeps mutable parse state, so each thread gets its own instance. This
     * formatter is shared by the static parseIso8601 and convertIso8601.
     */
    private static final ThreadLocal<SimpleDateFormat> ISO8601_FORMATTER = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssz");
            // Both parsing and formatting happen in GMT, so a date reads the same on every device.
            formatter.setTimeZone(GMT_TZ);
            return formatter;
        }
    };

    /** Singleton instance. */
    private static DateTimeUtilities instance;

    /** Symbols provider used for all other date/time formatters/parsers. */
    private DateFormatSymbols dateFormatSymbols;

    /**
     * These are null until loadDateTimePartNames runs. getInstance runs it before returning the
     * instance.
     */
    private DateFormat wsDateFormat;
    private DateFormat wsDateTimeFormat;
    private DateFormat segmentGroupDisplayDateFormat;
    private DateFormat segmentDetailsDisplayDateFormat;
    private DateFormat dateDisplayFormat;
    private DateFormat shortDateDisplayFormat;
    private DateFormat timeDisplayFormat;
    private DateFormat fullDateDisplayFormat;
    private DateFormat shortMonthFormat;
    private DateFormat connectionBarDateFormat;

    /** If true, date should be formatted in different way (not like in most other locales) */
    private boolean isEnLocale;

    /**
     * Default constructor. Must be private to enforce "Singleton" contract.
     */
    private DateTimeUtilities() {
        // Read once, because the instance is a singleton. It only affects formatShortMonthAndDate,
        // where "en" puts the month first and adds an ordinal suffix.
        isEnLocale = VIADravavoApplication.getLanguage().equalsIgnoreCase("en");
    }

    /**
     * Obtains a singleton instance of DateTimeUtilities.
     * 
     * @return a DateTimeUtilities instance
     */
    public static synchronized DateTimeUtilities getInstance() {
        // Created lazily under the class lock. Language and resource names are read on the first
        // call only, so later changes are not seen by this instance.
        if (instance == null) {
            instance = new DateTimeUtilities();
            // Formatters must be built before the instance is handed out. Otherwise every format
            // or parse call would hit a null field.
            instance.loadDateTimePartNames(VIADravavoApplication.getAppContext().getResources());

        }
        return instance;
    }

    /**
     * Return short month name in upper case, e.g. "JAN", "FEB", etc.
     * 
     * @param monthIndex index of the month: 0 = January, 1 = February, etc.
     * @return short month name.
     */
    public String getShortUppercaseMonthName(int monthIndex) {

        String result = null;
        final String[] monthNames = dateFormatSymbols.getShortMonths();
        // An index outside the short month names array returns null. The array's length comes from
        // the resource array.
        if ((monthIndex >= 0) && (monthNames.length - 1 >= monthIndex)) {
            result = monthNames[monthIndex].toUpperCase(Locale.getDefault());
        }
        return result;
    }

    /**
     * Parses date field from web service response.
     * 
     * @param wsDateString mandatory string representation in "ddMMyy" format, e.g.: 220213 (February 22, 2013).
     * @return parsed date object.
     * @throws ParseException if cannot parse
     */
    public synchronized Date parseWSDate(String wsDateString) throws ParseException {
        // Parsed in GMT, e.g. "220213" gives 22 February 2013 00:00 GMT. The two-digit year is
        // placed within 80 years before and 20 after the formatter was created.
        return wsDateFormat.parse(wsDateString);
    }

    /**
     * Parses the date and time field from web service response.
     * 
     * @param wsDateTimeString mandatory string representation in "HHmm ddMMyy" format, e.g.: 2120 220213 (February 22,
     *            2013, 9:20PM).
     * @return parsed date object.
     * @throws ParseException if cannot parse
     */
    public synchronized Date parseWSDateTime(String wsDateTimeString) throws ParseException {
        // "2120 220213" gives 21:20 GMT on 22 February 2013.
        return wsDateTimeFormat.parse(wsDateTimeString);
    }

    /**
     * Parses date from display representation.
     * 
     * @param displayFullDateString mandatory date to parse.
     * @return parsed date.
     * @throws ParseException handle appropriately.
     */
    public Date parseDisplayFullDate(String displayFullDateString) throws ParseException {
        // Inverse of formatDisplayFullDate, read in GMT, e.g. "21.09.2011, 09:51".
        return fullDateDisplayFormat.parse(displayFullDateString);
    }

    /**
     * Formats date as short month and day of month, e.g.: "Nov 23rd", "Jan 1st", etc. for en locale, or "23. nov"
     * for other locales.
     * 
     * @param date date to format
     * @return date formatted
     */
    public String formatShortMonthAndDate(Date date) {
        String month = shortMonthFormat.format(date);
        // This is the formatter's own GMT calendar, so the day matches the month just formatted.
        // Reading the day from a device-zone calendar could give a different day near midnight.
        Calendar calendar = shortMonthFormat.getCalendar();
        calendar.setTime(date);

        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // For 23 November: "Nov 23rd" in en, otherwise "23. nov" (month lowercased in the default
        // locale).
        return isEnLocale ? month + " " + day + getDayOfMonthSuffixEn(day) : day + ". " + month.toLowerCase();
    }

    /**
     * Generates Segment group display date in the following display format.
     * 
     * @param segmentGroupDisplayDate date to format
     * @return display date in format "EEEE dd.MM.yyyy", e.g.: THURSDAY 15.09.2011.
     */
    public String formatSegmentGroupDisplayDate(Date segmentGroupDisplayDate) {
        return segmentGroupDisplayDateFormat.format(segmentGroupDisplayDate);
    }

    /**
     * Generates connection bar date/time fields in the following format.
     * 
     * @param connectionBarDate representation
     * @return display string
     */
    public String formatConnectionBarDate(Date connectionBarDate) {
        // Uses the device time zone, while the other display formats use GMT.
        return connectionBarDateFormat.format(connectionBarDate);
    }

    /**
     * Formats time for display.
     * 
     * @param date time ("HH:mm")
     * @return time in format "HH:mm", e.g.: 11:49.
     */
    public String formatDisplayTime(Date date) {

        return timeDisplayFormat.format(date);
    }

    /**
     * Generates short date display string in the following format.
     * 
     * @param date to display in format "dd.MM", e.g.: 21.09.
     * @return date string
     */
    public String formatDisplayShortDate(Date date) {

        return shortDateDisplayFormat.format(date);
    }

    /**
     * Formats date as "EEE dd.MM.yyyy", e.g.: "WED 01.11.2013".
     * 
     * @param date date to render
     * @return display date
     */
    public String formatSegmentDetailsDisplayDate(Date date) {

        return segmentDetailsDisplayDateFormat.format(date);
    }

    /**
     * Formats date for display in screens.
     * 
     * @param date to display in format "dd.MM.yyyy", e.g.: 21.09.2011.
     * @return date string
     */
    public String formatDisplayDate(Date date) {

        return dateDisplayFormat.format(date);
    }

    /**
     * Formats time for display in screens.
     * 
     * @param date to display in format "dd.MM.yyyy, HH:mm", e.g.: 21.09.2011, 09:51
     * @return date string
     */
    public String formatDisplayFullDate(Date date) {

        return fullDateDisplayFormat.format(date);
    }

    /**
     * Load date/time parts from resources. Should be called after instance variable initialization and before first
     * use.
     * 
     * @param res resource interface
     */
    private void loadDateTimePartNames(Resources res) {
        // Symbols must exist first, because every formatter below copies them in.
        dateFormatSymbols = createDateFormatSymbols(res);

        shortMonthFormat = createFormatter(SHORT_MONTH_PATTERN, dateFormatSymbols);

        wsDateFormat = createFormatter(WS_DATE_FORMAT_PATTERN, dateFormatSymbols);
        wsDateTimeFormat = createFormatter(WS_DATE_TIME_FORMAT_PATTERN, dateFormatSymbols);

        segmentGroupDisplayDateFormat = createFormatter(SEGMENT_GROUP_DISPLAY_DATE_PATTERN, dateFormatSymbols);
        segmentDetailsDisplayDateFormat = createFormatter(SEGMENT_DETAILS_DISPLAY_DATE_PATTERN, dateFormatSymbols);
        // false leaves the formatter in the device's default time zone.
        connectionBarDateFormat = createFormatter(CONNECTION_BAR_DATE_PATTERN, dateFormatSymbols, false);

        timeDisplayFormat = createFormatter(TIME_DISPLAY_PATTERN, dateFormatSymbols);
        shortDateDisplayFormat = createFormatter(SHORT_DATE_DISPLAY_PATTERN, dateFormatSymbols);

        dateDisplayFormat = createFormatter(DATE_DISPLAY_PATTERN, dateFormatSymbols);
        fullDateDisplayFormat = createFormatter(FULL_DATE_DISPLAY_PATTERN, dateFormatSymbols);

    }

    /**
     * Create symbols provider used for all other date/time formatters/parsers.
     * 
     * @param res resource interface.
     * @return a date/time symbols provider
     */
    private static DateFormatSymbols createDateFormatSymbols(Resources res) {
        // Starts from the default locale's symbols. Only weekday and month names are replaced;
        // AM/PM, eras and the like stay as they were.
        final DateFormatSymbols locateSymbols = new DateFormatSymbols();

        // setWeekdays looks names up by Calendar.SUNDAY..SATURDAY (1..7), so the resource arrays
        // are read from index 1, not 0.
        locateSymbols.setWeekdays(res.getStringArray(R.array.days_of_week_names));
        locateSymbols.setShortWeekdays(res.getStringArray(R.array.days_of_week_short_names));

        locateSymbols.setMonths(res.getStringArray(R.array.month_names));
        locateSymbols.setShortMonths(res.getStringArray(R.array.month_short_names));

        return locateSymbols;
    }

    /**
     * Create date format with given pattern with default (UTC) time zone
     * 
     * @param pattern formatter pattern
     * @param dateFormatSymbols symbols provider.
     * @return constructed formatter.
     */
    private static SimpleDateFormat createFormatter(String pattern, DateFormatSymbols dateFormatSymbols) {
        return createFormatter(pattern, dateFormatSymbols, true);
    }

    /**
     * Create date format with given pattern.
     * 
     * @param pattern formatter pattern
     * @param dateFormatSymbols symbols provider.
     * @param utc should default (UTC) time zone be used or local time zone.
     * @return constructed formatter.
     */
    private static SimpleDateFormat createFormatter(String pattern, DateFormatSymbols dateFormatSymbols, boolean utc) {
        // Locale.US fixes digits and pattern handling regardless of the device locale. Names are
        // then replaced by the shared symbols.
        SimpleDateFormat formatter = new SimpleDateFormat(pattern, Locale.US);
        formatter.setDateFormatSymbols(dateFormatSymbols);
        // When utc is false, the formatter keeps the JVM default time zone.
        if (utc) {
            formatter.setTimeZone(GMT_TZ);
        }

        return formatter;
    }

    /**
     * Parse a date string of the form {@code 2011-08-12T20:17:46.384Z}. We permit a variety of ISO8601-compatible
     * formats, including milliseconds after the decimal point, timezone "Z" and timezone offset "+hh:mm" or "-hh:mm".
     * <p>
     * Although timezone offsets are mandatory in ISO 8601, we permit them to be omitted here.
     * </p>
     * 
     * @param input input date
     * @return a date, or {@code null} if the input was null or couldn't be parsed as a date
     */
    public static Date parseIso8601(String input) {
        Date result = null;
        // Null or empty input returns null without attempting a parse.
        if (input == null || input.length() == 0) {
            // Do nothing
        } else {

            String inputCanonical;
            // Three shapes are handled: a trailing "Z", no zone (with or without a fraction), or a
            // trailing "+hh:mm" or "-hh:mm" offset.
            if (input.endsWith("Z")) {
                // "Z" -> "GMT-00:00"
                inputCanonical = input.substring(0, input.length() - 1) + "GMT-00:00";
            } else if (!input.matches(".*[+-]\\d\\d:\\d\\d")) {
                // "yyyy-MM-ddTHH:mm:ss" -> "yyyy-MM-ddTHH:mm:ssGMT-00:00"
                inputCanonical = input + "GMT-00:00";
            } else {
                // "+00:00" -> "GMT+00:00"
                String dateTimePart = input.substring(0, input.length() - 6);
                // "2011-08-12T20:17:46+02:00" becomes "2011-08-12T20:17:46GMT+02:00".
                String timezoneOffset = input.substring(input.length() - 6, input.length());
                inputCanonical = dateTimePart + "GMT" + timezoneOffset;
            }

            // throw away milliseconds
            int dot = inputCanonical.indexOf('.');
            if (dot != -1) {
                // The zone text starts at the 'G' inserted above. If there is none, everything
                // from the dot to the end is dropped.
                int timeZoneStart = inputCanonical.indexOf('G', dot);
                if (timeZoneStart == -1) {
                    timeZoneStart = inputCanonical.length();
                }

                // "2011-08-12T20:17:46.384GMT-00:00" becomes "2011-08-12T20:17:46GMT-00:00".
                inputCanonical = inputCanonical.substring(0, dot) + inputCanonical.substring(timeZoneStart);
            }
            try {
                // On a parse failure the trace is printed and null is returned; no exception
                // reaches the caller.
                result = ISO8601_FORMATTER.get().parse(inputCanonical);
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }
        return result;
    }

    /**
     * Convert Date instance to a string representation of the date based on the ISO 8601 standard.
     * 
     * @param input date to convert
     * @return string representation of the date based on ISO 8601
     */
    public static String convertIso8601(Date input) {
        // Formatted in GMT with no zone suffix, e.g. "2011-08-12T20:17:46".
        return ISO8601_FORMATTER.get().format(input).replace("GMT", "");
    }

    /**
     * @return calendar with default timezone set
     */
    public static Calendar getDefaultCalendar() {
        // GMT, matching the zone the WS formatters parse in.
        return Calendar.getInstance(GMT_TZ);
    }

    /**
     * Prepare calendar to store only date without time.
     * 
     * @param cal Calendar to save date
     */
    public static void removeTime(Calendar cal) {
        // Fields are set in the calendar's own zone. With getDefaultCalendar, that gives midnight
        // GMT of the same day.
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
    }

    /**
     * Ordinal suffix for English day numbers: 1st, 2nd, 3rd, 4th, 21st, 22nd, 23rd, 31st.
     */
    private static String getDayOfMonthSuffixEn(final int n) {
        String result;
        // This is only for english version (1 day of month, 2 day, 3 day, 4 day, 11 day ...). Where 1,2,3=>st=(first), nd=(second), rd=(third)
        if (n >= 11 && n <= 13) {
            return "th";
        }
        // Only reached for days other than 11 to 13, so 11th, 12th and 13th never take st, nd or
        // rd.
        switch (n % 10) {
            case 1:
                result = "st";
                break;
            case 2:
                result = "nd";
                break;
            case 3:
                result = "rd";
                break;
            default:
                result = "th";
                break;
        }
        return result;
    }

    /**
     * Get default time zone.
     * 
     * @return default time zone.
     */
    public static TimeZone getDefaultTimeZone() {
        // The same GMT zone used by getDefaultCalendar and the UTC formatters.
        return GMT_TZ;
    }
}
