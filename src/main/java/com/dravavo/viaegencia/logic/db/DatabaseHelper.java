/*
 * Opens the app's SQLite database through OrmLite. On first use it creates the itinerary,
 * segment-row and booking-destination tables, and it migrates older files step by step. Android
 * calls onCreate when no database file exists and onUpgrade when the stored version is lower than
 * DATABASE_VERSION. Both turn any failure into a logged RuntimeException.
 */
package com.dravavo.viaegencia.logic.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dravavo.viaegencia.domain.Itinerary;
import com.dravavo.viaegencia.domain.booking.BookingDestination;
import com.dravavo.viaegencia.logic.db.domain.BookingDestinationRecent;
import com.dravavo.viaegencia.logic.db.domain.DBSegment;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.util.ArrayList;

public final class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    // Any change in the database model needs a new database version and his migration in the
    // onUpgrade method.
    private static final int DATABASE_VERSION = 5;
    private static final String DATABASE_NAME = "com.dravavo.viaegencia.db";

    public DatabaseHelper(final Context context) {
        // The null cursor factory selects SQLite's default cursors. The version passed here is
        // what triggers onUpgrade for older files.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * A class added here reaches only fresh installs; existing files get its table only through
     * onUpgrade.
     */
    private ArrayList<Class<?>> getTableClasses() {
        ArrayList<Class<?>> classes = new ArrayList<Class<?>>();
        classes.add(Itinerary.class);
        classes.add(DBSegment.class);
        classes.add(BookingDestination.class);
        classes.add(BookingDestinationRecent.class);
        return classes;
    }

    @Override
    public void onCreate(final SQLiteDatabase db, final ConnectionSource cnxSrc) {
        try {
            ArrayList<Class<?>> tableClasses = new ArrayList<Class<?>>(getTableClasses());
            for (Class<?> tableClass : tableClasses) {
                // Because this creates a table only if it is missing, onCreate does not fail when
                // a table already exists.
                TableUtils.createTableIfNotExists(cnxSrc, tableClass);
            }

        } catch (Exception e) {
            Log.e(DatabaseHelper.class.getName(), "Can't create database", e);
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, final ConnectionSource cnxSrc, final int oldVersion,
            final int newVersion) {
        try {
            // The checks are separate ifs, not else-ifs, so an old file runs each later step in
            // turn. From version 1 it creates the booking tables and then adds the columns for
            // versions 4 and 5. From version 3 only the last two blocks run.
            if (oldVersion < 2) {
                // Here we promote a version 1 database to version 2
                // i.e. perform the upgrade of the database to version 2

                TableUtils.createTable(cnxSrc, BookingDestination.class);
                TableUtils.createTable(cnxSrc, BookingDestinationRecent.class);
            }

            // An equality test: only a version 2 file has its recent destinations table dropped
            // and rebuilt, which loses its rows.
            if (oldVersion == 2) {
                // A version 2 database gets its recent destinations table recreated

                TableUtils.dropTable(cnxSrc, BookingDestinationRecent.class, true);
                TableUtils.createTable(cnxSrc, BookingDestinationRecent.class);
            }

            if (oldVersion < 4) {
                // Existing itineraries receive 1 in the new column through the default.
                getDao(Itinerary.class)
                        .executeRaw("ALTER TABLE itineraries ADD COLUMN is_cancelable INTEGER DEFAULT 1;");
            }

            if (oldVersion < 5) {

                // The columns added here have no default, so rows that existed before the upgrade
                // hold NULL in them.
                getDao(DBSegment.class)
                        .executeRaw("ALTER TABLE segments ADD COLUMN availability_from_datetime INTEGER;");

                getDao(DBSegment.class)
                        .executeRaw("ALTER TABLE segments ADD COLUMN availability_to_datetime INTEGER;");

                getDao(DBSegment.class)
                        .executeRaw("ALTER TABLE segments ADD COLUMN departure_datetime INTEGER;");

                getDao(DBSegment.class).executeRaw("ALTER TABLE segments ADD COLUMN arrival_datetime INTEGER;");

                getDao(Itinerary.class)
                        .executeRaw("ALTER TABLE itineraries ADD COLUMN departure_datetime INTEGER;");

                getDao(Itinerary.class).executeRaw("ALTER TABLE itineraries ADD COLUMN arrival_datetime INTEGER;");

                getDao(Itinerary.class).executeRaw(
                        "ALTER TABLE itineraries ADD COLUMN last_updated_datetime INTEGER;");

            }

        } catch (Exception e) {
            Log.e(DatabaseHelper.class.getName(), "Can't upgrade database", e);
            throw new RuntimeException(e);
        }
    }

}
