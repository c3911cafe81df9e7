/*
 * Models an aircraft seat map for one flight segment: column and row names, column kinds,
 * emergency exit rows and a grid of seats. Lookups translate between display names and grid
 * indices: getEmergencyExits turns exit row names into a flag per row index, and the findSeat
 * overloads locate a seat by label or by column name and row name. Both findSeat methods return
 * null when isAllowed is false, before the grid is touched.
 */
package com.dravavo.viaegencia.domain.booking;

import java.io.Serializable;

public class BookingSeatMap implements Serializable {
    private static final long serialVersionUID = 1l;

    public enum ColumnType {
        WINDOW,
        AISLE,
        NONE
    }

    /**
     * One cell of the grid; exists, blocked and available are separate flags, and col and row hold
     * the cell's own position.
     */
    public static class Seat implements Serializable {
        private static final long serialVersionUID = 1l;

        private boolean isExists;
        private boolean isBlocked;
        private boolean isAvailable;
        private String label;
        private int col;
        private int row;

        public boolean isExists() {
            return isExists;
        }

        public void setExists(boolean exists) {
            isExists = exists;
        }

        public boolean isBlocked() {
            return isBlocked;
        }

        public void setBlocked(boolean blocked) {
            isBlocked = blocked;
        }

        public boolean isAvailable() {
            return isAvailable;
        }

        public void setAvailable(boolean available) {
            isAvailable = available;
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public int getCol() {
            return col;
        }

        public void setCol(int col) {
            this.col = col;
        }

        public int getRow() {
            return row;
        }

        public void setRow(int row) {
            this.row = row;
        }
    }

    private int columnCount;
    private int rowCount;
    /**
     * Expected to hold columnCount names; findSeat indexes it up to columnCount.
     */
    private String[] columnNames;
    private ColumnType[] columnTypes;
    /**
     * Row names are numbers and need not start at zero; the index in this array is the row index
     * used in seats.
     */
    private int[] rowNames;
    private int aisleCount;
    /**
     * Given as row names, not indices; getEmergencyExits maps them to indices.
     */
    private int[] emergencyExitRowNames;
    private boolean isPreferredSeatAvailable;

    /**
     * Indexed as seats[column][row], as findSeat(String, int) shows.
     */
    private Seat[][] seats;
    private boolean isAllowed;
    private BookingFlightSegment flightSegment;

    public boolean isAllowed() {
        return isAllowed;
    }

    public void setAllowed(boolean allowed) {
        isAllowed = allowed;
    }

    public BookingFlightSegment getFlightSegment() {
        return flightSegment;
    }

    public void setFlightSegment(BookingFlightSegment flightSegment) {
        this.flightSegment = flightSegment;
    }

    public int getColumnCount() {
        return columnCount;
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    public int getRowCount() {
        return rowCount;
    }

    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }

    public String[] getColumnNames() {
        return columnNames;
    }

    public void setColumnNames(String[] columnNames) {
        this.columnNames = columnNames;
    }

    public ColumnType[] getColumnTypes() {
        return columnTypes;
    }

    public void setColumnTypes(ColumnType[] columnTypes) {
        this.columnTypes = columnTypes;
    }

    public int[] getRowNames() {
        return rowNames;
    }

    public void setRowNames(int[] rowNames) {
        this.rowNames = rowNames;
    }

    public int getAisleCount() {
        return aisleCount;
    }

    public void setAisleCount(int aisleCount) {
        this.aisleCount = aisleCount;
    }

    public int[] getEmergencyExitRowNames() {
        return emergencyExitRowNames;
    }

    public void setEmergencyExitRowNames(int[] emergencyExitRowNames) {
        this.emergencyExitRowNames = emergencyExitRowNames;
    }

    public boolean isPreferredSeatAvailable() {
        return isPreferredSeatAvailable;
    }

    public void setPreferredSeatAvailable(boolean preferredSeatAvailable) {
        isPreferredSeatAvailable = preferredSeatAvailable;
    }

    public Seat[][] getSeats() {
        return seats;
    }

    public void setSeats(Seat[][] seats) {
        this.seats = seats;
    }

    /**
     * The result has one entry per row index, taken from rowCount. Each exit row name is looked up
     * in rowNames and that index is flagged; names not found are skipped. For example, rowNames
     * {10, 11, 12} and exit rows {11} give {false, true, false}. rowNames must hold at least
     * rowCount entries.
     */
    public boolean[] getEmergencyExits() {
        boolean[] emergencyExits = new boolean[rowCount];
        if (emergencyExitRowNames != null) {
            for (int rowName : emergencyExitRowNames) {
                for (int i = 0; i < rowCount; ++i) {
                    if (rowNames[i] == rowName) {
                        emergencyExits[i] = true;
                        break;
                    }
                }
            }
        }
        return emergencyExits;
    }

    /**
     * Scans every cell and returns the first whose label equals seatLabel. When isAllowed is true,
     * seats and all its cells must be non-null, or the loop throws NullPointerException.
     */
    public Seat findSeat(String seatLabel) {
        if (!isAllowed || seatLabel == null) return null;

        for (Seat[] col : seats) {
            for (Seat seat : col) {
                if (seatLabel.equals(seat.getLabel())) {
                    return seat;
                }
            }
        }

        return null;
    }

    /**
     * Both names are translated to indices first, and a seat is returned only when both are found.
     * For example, with columnNames {"A", "B", "C"} and rowNames {10, 11}, findSeat("B", 11)
     * returns seats[1][1], and findSeat("D", 11) returns null.
     */
    public Seat findSeat(String colName, int rowName) {
        if (!isAllowed || colName == null) return null;

        int col = -1;
        int row = -1;
        // The first matching column wins; each entry of columnNames must be non-null because
        // equals is called on it.
        for (int i = 0; i < columnCount; ++i) {
            if (columnNames[i].equals(colName)) {
                col = i;
                break;
            }
        }
        for (int i = 0; i < rowCount; ++i) {
            if (rowNames[i] == rowName) {
                row = i;
                break;
            }
        }

        Seat result = null;
        if (col != -1 && row != -1) {
            result = seats[col][row];
        }

        return result;
    }
}
