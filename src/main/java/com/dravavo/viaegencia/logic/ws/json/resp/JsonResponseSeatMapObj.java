/*
 * Converts a seat-map response into a BookingSeatMap. convert first checks that the column map,
 * the seat grid and each column's row map agree with the declared counts. It then copies the
 * scalar fields and builds parallel arrays of column names and types, plus a Seat grid indexed by
 * column and then row. Column and row indices come from the LinkedHashMap iteration order, so the
 * order of keys in the response decides each seat's position.
 */
package com.dravavo.viaegencia.logic.ws.json.resp;

import com.dravavo.viaegencia.domain.booking.BookingSeatMap;
import com.dravavo.viaegencia.domain.booking.BookingSeatMap.ColumnType;
import com.dravavo.viaegencia.domain.booking.BookingSeatMap.Seat;
import com.dravavo.viaegencia.logic.ws.json.ConvertUtils;
import com.dravavo.viaegencia.logic.ws.json.Convertable;
import com.dravavo.viaegencia.logic.ws.json.common.JsonFlightSegmentObj;

import java.text.ParseException;
import java.util.LinkedHashMap;
import java.util.Map.Entry;

public class JsonResponseSeatMapObj implements Convertable<BookingSeatMap> {

    private int columnCount, rowCount, aisleCount;
    private boolean seatMapAllowed, preferredSeatAvailable;
    private LinkedHashMap<String, JsonSeatColumnInfo> columns;
    /**
     * Passed as is to setEmergencyExitRowNames, so the values are row names as they appear in the
     * response, not indices into the grid.
     */
    private int[] emergencyExitRows;
    private JsonFlightSegmentObj flightSegment;
    private LinkedHashMap<String, LinkedHashMap<Integer, JsonSeatInfo>> seats;

    @Override
    public BookingSeatMap convert() throws ParseException {
        // Validation runs before anything is built, so a count mismatch throws instead of leaving
        // null slots in, or overrunning, the arrays sized from columnCount and rowCount. A null
        // columns or seats map fails here with a NullPointerException.
        checkSeatMap();

        final BookingSeatMap seatMap = new BookingSeatMap();

        seatMap.setAllowed(seatMapAllowed);
        seatMap.setFlightSegment(ConvertUtils.convert(flightSegment));
        seatMap.setColumnCount(columnCount);
        seatMap.setRowCount(rowCount);
        convertColumns(seatMap);
        seatMap.setAisleCount(aisleCount);
        seatMap.setEmergencyExitRowNames(emergencyExitRows);
        seatMap.setPreferredSeatAvailable(preferredSeatAvailable);
        convertSeats(seatMap);
        return seatMap;
    }

    private void checkSeatMap() {
        if (columns.size() != columnCount) {
            throw new RuntimeException("Invalid columns count");
        }
        // seats is keyed by column, so its size is checked against columnCount. For example,
        // columnCount 6 and rowCount 30 need six column maps of 30 entries each.
        if (seats.size() != columnCount) {
            throw new RuntimeException("Invalid columns count");
        }
        for (LinkedHashMap<Integer, JsonSeatInfo> col : seats.values()) {
            if (col.size() != rowCount) {
                throw new RuntimeException("Invalid rows count");
            }
        }
    }

    private void convertColumns(BookingSeatMap seatMap) throws ParseException {
        final String names[] = new String[columnCount];
        final ColumnType types[] = new ColumnType[columnCount];
        int i = 0;

        // Names and types are filled in the map's insertion order, so index i of one array matches
        // index i of the other. checkSeatMap guarantees exactly columnCount keys, so i stays
        // inside the arrays.
        for (String key : columns.keySet()) {
            names[i] = key;
            types[i] = ConvertUtils.convert(columns.get(key));
            i++;
        }

        seatMap.setColumnNames(names);
        seatMap.setColumnTypes(types);
    }

    private void convertSeats(BookingSeatMap seatMap) throws ParseException {
        // The grid is indexed [column][row], and each seat also stores its own column and row
        // index so it can be located without the grid.
        final Seat seats[][] = new Seat[columnCount][];
        final int rowNames[] = new int[rowCount];

        int col = 0;

        for (LinkedHashMap<Integer, JsonSeatInfo> rows : this.seats.values()) {
            seats[col] = new Seat[rowCount];
            int row = 0;

            for (Entry<Integer, JsonSeatInfo> entry : rows.entrySet()) {
                seats[col][row] = ConvertUtils.convert(entry.getValue());
                seats[col][row].setCol(col);
                seats[col][row].setRow(row);
                // Row names come only from the first column's keys and stand for every column. For
                // example, if the first column has keys 10, 11 and 12, rowNames is {10, 11, 12},
                // and row index 1 means row 11 in every column.
                if (col == 0) {
                    rowNames[row] = entry.getKey();
                }
                row++;
            }

            col++;
        }

        seatMap.setSeats(seats);
        seatMap.setRowNames(rowNames);
    }

    public static class JsonSeatColumnInfo implements Convertable<ColumnType> {

        private String characteristic;

        @Override
        public ColumnType convert() {
            // Only the exact, case-sensitive strings "Window" and "Aisle" map to their types. Null
            // or any other value, such as "window", becomes NONE.
            return characteristic == null ? ColumnType.NONE :
                    characteristic.equals("Window") ? ColumnType.WINDOW :
                    characteristic.equals("Aisle") ? ColumnType.AISLE :
                    ColumnType.NONE;
        }

    }

    public static class JsonSeatInfo implements Convertable<Seat> {

        private boolean exists, blocked, available;
        private String label;

        @Override
        public Seat convert() throws ParseException {
            final Seat seat = new Seat();
            seat.setExists(exists);
            seat.setBlocked(blocked);
            seat.setAvailable(available);
            seat.setLabel(label);
            return seat;
        }

    }

}
