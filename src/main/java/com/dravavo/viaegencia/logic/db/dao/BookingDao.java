/*
 * Keeps the stored list of booking places and, for each direction, a short history of recently
 * chosen place codes. savePlaces replaces the whole place table and getPlaces reads it back.
 * saveRecentPlace stamps a code with the current time and trims the history, and getRecentPlaces
 * joins that history to the place table by code, newest first. Every method is static
 * synchronized, so none of them runs at the same time as another.
 */
package com.dravavo.viaegencia.logic.db.dao;

import com.dravavo.viaegencia.domain.booking.BookingDestination;
import com.dravavo.viaegencia.logic.db.DatabaseHelper;
import com.dravavo.viaegencia.logic.db.domain.BookingDestinationRecent;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BookingDao {
	
	/**
	 * These values go into the "type" column: a true havingDestination flag selects 0 and false
	 * selects 1.
	 */
	private static final int TYPE_RECENT_ORIGIN = 1;
	private static final int TYPE_RECENT_DESTINATION = 0;
	private static final int MAX_RECENT_PLACES = 5;
	
	
	public synchronized static void savePlaces(DatabaseHelper databaseHelper, List<BookingDestination> result) throws SQLException {
		
		// Deleting first makes this a full replacement, so places missing from result disappear. A
		// null or empty result leaves the table empty.
		BasicDao.deleteRows(databaseHelper, BookingDestination.class);
		BasicDao.insertRows(databaseHelper, BookingDestination.class, result);
	}
	
	public synchronized static List<BookingDestination> getPlaces(DatabaseHelper databaseHelper) throws SQLException {
		Dao<BookingDestination, ?> bookingDao = databaseHelper.getDao(BookingDestination.class);
		
		return bookingDao.queryForAll();
	}
	
	
	public synchronized static List<BookingDestination> getRecentPlaces(DatabaseHelper databaseHelper, boolean havingDestination) throws SQLException {
		int type = havingDestination ? TYPE_RECENT_DESTINATION : TYPE_RECENT_ORIGIN;
		
		QueryBuilder<BookingDestinationRecent, ?> qb = databaseHelper.getDao(BookingDestinationRecent.class).queryBuilder();
		List<BookingDestinationRecent> recentDestinations = qb.where().eq("type", type).query();
		
		final Map<String, Long> codesMap = new HashMap<String, Long>(MAX_RECENT_PLACES);
		if (recentDestinations != null) {
			for (BookingDestinationRecent recent : recentDestinations) {
				codesMap.put(recent.getCode(), recent.getLastUsed());
			}
		}
		
		// This is null rather than an empty list when no recent codes exist for this type, because
		// BasicDao.query returns null for an empty collection.
		List<BookingDestination> queryToPlaces = BasicDao.query(databaseHelper, BookingDestination.class, "code", codesMap.keySet());
		
		if (queryToPlaces != null) {
			// most recently used first
			Collections.sort(queryToPlaces, new Comparator<BookingDestination>() {
				@Override public int compare(BookingDestination leftSide, BookingDestination rightSide) {
					// Negating the comparison gives descending order: with A used at 100 and B at
					// 200, B sorts before A.
					return -1 * codesMap.get(leftSide.getCode()).compareTo(codesMap.get(rightSide.getCode()));
				}
			});
		}
		
		return queryToPlaces;
	}
	
	public synchronized static void saveRecentPlace(DatabaseHelper databaseHelper, String place, boolean havingDestination) throws SQLException {
		Dao<BookingDestinationRecent, ?> bookingRecentDao = databaseHelper.getDao(BookingDestinationRecent.class);
		
		int type = havingDestination ? TYPE_RECENT_DESTINATION : TYPE_RECENT_ORIGIN;
		// The id combines code and type, so choosing the same place again in the same direction
		// overwrites its row with the new time instead of adding a row.
		BookingDestinationRecent bookingDestinationRecent = new BookingDestinationRecent(place, type, System.currentTimeMillis());
		bookingRecentDao.createOrUpdate(bookingDestinationRecent);
		
		List<BookingDestinationRecent> queryForAll = 
				bookingRecentDao.queryBuilder()
								.orderBy("last_used", false)
								.where().eq("type", type)
								.query();
		
		// keep only the newest entries of this type
		for (int i = MAX_RECENT_PLACES; i < queryForAll.size(); i++) {
			bookingRecentDao.delete(queryForAll.get(i));
		}
	}
}
