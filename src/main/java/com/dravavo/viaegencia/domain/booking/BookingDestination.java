/*
 * Maps a bookable place to a row of the booking_destinations table through ORMLite annotations,
 * with code as the primary key and name as a plain column. It orders places for display by
 * comparing names, then codes, through a helper that tolerates nulls.
 */
package com.dravavo.viaegencia.domain.booking;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A place (airport or city) that flights can be booked from or to. The whole list is cached in
 * its own table, one row per code, so saving a place again overwrites its row.
 */
@DatabaseTable(tableName = "booking_destinations")
public class BookingDestination implements Serializable, Comparable<BookingDestination> {
    private static final long serialVersionUID = 1L;

    @DatabaseField(columnName = "code", id = true)
    private String code;
    @DatabaseField(columnName = "name")
    private String name;

    /**
     * Needed by ORMLite to build instances from rows.
     */
    public BookingDestination() {
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Places are listed alphabetically by name, ignoring case; a missing name sorts first, and equal
     * names fall back to the code.
     */
    @Override
    public int compareTo(BookingDestination another) {
        // Example: "oslo" against "Oslo" compares as 0, so the codes decide. A null name against
        // "Bergen" gives -1.
        int result = compare(name, another.name);
        return result != 0 ? result : compare(code, another.code);
    }

    /**
     * Two nulls are equal. When neither side is null, String's case-insensitive comparison
     * decides.
     */
    private static int compare(String left, String right) {
        if (left == null) {
            return right == null ? 0 : -1;
        }
        return right == null ? 1 : left.compareToIgnoreCase(right);
    }
}
