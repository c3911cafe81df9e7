package com.dravavo.viaegencia.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.TimeZone;

/**
 * Calendar helper.
 */
public class CalendarHelper {

    /**
     * Base URI of the platform calendar provider. Table and column names are used as plain
     * strings.
     */
    private static final String CALENDAR_URI = "content://com.android.calendar/";
    /**
     * Cached for the life of the process after the first lookup, including the fallback value 1.
     */
    private static Integer sDefaultCalendarId;

    /**
     * Adds event to calendar.
     * 
     * @param context
     *            the context
     * @param title
     *            title of event
     * @param description
     *            description of event
     * @param startTimeMillis
     *            start time of event (in millis)
     * @param endTimeMillis
     *            end time of event (in millis)
     */
    public static void addEvent(final Context context, final String title, final String description,
            final long startTimeMillis, final long endTimeMillis) {
        final ContentResolver cr = context.getContentResolver();
        final Uri eventsUri = Uri.parse(CALENDAR_URI + "events");

        final int calendarId = getDefaultCalendarId(context);

        final ContentValues values = new ContentValues();
        values.put("calendar_id", calendarId);
        values.put("title", title);
        // A timed event with no reminder.
        values.put("allDay", 0);
        values.put("dtstart", startTimeMillis);
        values.put("dtend", endTimeMillis);
        // The start and end are absolute millis. The event timezone is the device default at
        // insert time.
        values.put("eventTimezone", TimeZone.getDefault().getID());
        values.put("description", description);
        values.put("hasAlarm", 0);
        cr.insert(eventsUri, values);
    }

    private static int getDefaultCalendarId(final Context context) {
        if (sDefaultCalendarId != null) {
            return sDefaultCalendarId;
        }

        Cursor cursor = null;

        // look for visible calendars first
        final Uri uri = Uri.parse(CALENDAR_URI + "calendars");
        try {
            cursor = context.getContentResolver().query(uri, new String[] {
                "_id"
            }, "visible == 1", null, null);
        } catch (Exception e) {
            // ignore query failures and try the next selection
        }

        // look for selected calendars if needed
        if (cursor == null) {
            try {
                cursor = context.getContentResolver().query(uri, new String[] {
                    "_id"
                }, "selected == 1", null, null);
            } catch (Exception e) {
                // ignore query failures and fall back to the default id
            }
        }

        try {
            // Only the first matching calendar is used. If there are no rows, the default is 1.
            if (cursor != null && cursor.getCount() != 0) {
                cursor.moveToFirst();
                sDefaultCalendarId = cursor.getInt(cursor.getColumnIndex("_id"));
            } else {
                // use calendarId = 1 as default
                sDefaultCalendarId = 1;
            }

            return sDefaultCalendarId;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
