/*
 * Stores itineraries and their segments in two tables, where segments are matched to an itinerary
 * through the "itinerary_booking_reference" column. On load, each itinerary's segment list is
 * rebuilt through DBSegmentsConverter. getInstance hands out one shared instance, and the write
 * methods synchronize on it. setItineraries replaces everything, updateItinerary rewrites one
 * itinerary and its segments, and clearAll empties both tables.
 */
package com.dravavo.viaegencia.logic.db.dao;

import com.dravavo.viaegencia.domain.Itinerary;
import com.dravavo.viaegencia.logic.db.DBSegmentsConverter;
import com.dravavo.viaegencia.logic.db.DatabaseHelper;
import com.dravavo.viaegencia.logic.db.domain.DBSegment;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class ItineraryDao {

	private static ItineraryDao sInstance;

	private ItineraryDao() {

	}

	public static synchronized ItineraryDao getInstance() {
		if (sInstance == null) {
			sInstance = new ItineraryDao();
		}

		return sInstance;
	}

	public List<Itinerary> getItineraries(DatabaseHelper databaseHelper) throws SQLException {
		Dao<Itinerary, ?> itineraryDao = databaseHelper.getDao(Itinerary.class);
		Dao<DBSegment, ?> dbSegmentDao = databaseHelper.getDao(DBSegment.class);

		List<Itinerary> itineraries = itineraryDao.queryForAll();
		for (Itinerary itinerary : itineraries) {
			// One query per itinerary fetches its segments by booking reference, so load cost
			// grows with the number of itineraries.
			List<DBSegment> itineraryDbSegments = dbSegmentDao.query(dbSegmentDao.queryBuilder().where().eq("itinerary_booking_reference", itinerary.getBookingReference()).prepare());

			itinerary.setSegments(DBSegmentsConverter.toSegmentsList(itineraryDbSegments));
		}

		return itineraries;
	}

	public synchronized void updateItinerary(DatabaseHelper databaseHelper, final Itinerary itinerary) throws SQLException {
		Dao<Itinerary, ?> itineraryDao = databaseHelper.getDao(Itinerary.class);
		final Dao<DBSegment, ?> dbSegmentDao = databaseHelper.getDao(DBSegment.class);

		try {
			final List<DBSegment> dbSegments;
			DeleteBuilder<DBSegment, ?> deleteBuilder = dbSegmentDao.deleteBuilder();
			deleteBuilder.where().eq("itinerary_booking_reference", itinerary.getBookingReference());
			// Old segments are deleted before the new ones are written, so segments dropped from
			// the itinerary do not linger in the table.
			dbSegmentDao.delete(deleteBuilder.prepare());

			// ORMLite's update only changes an existing row; an itinerary that is not stored yet
			// is not inserted here.
			itineraryDao.update(itinerary);

			dbSegments = DBSegmentsConverter.toDbSegmentsList(itinerary.getSegments());

			dbSegmentDao.callBatchTasks(new Callable<Object>() {
				@Override
				public Object call() throws Exception {
					for (DBSegment dbSegment : dbSegments) {
						dbSegmentDao.createOrUpdate(dbSegment);
					}
					return null;
				}
			});

		} catch (Exception e) {
			// Any failure, including non-SQL exceptions from the converter or the batch callable,
			// surfaces as an SQLException carrying only the original message.
			throw new SQLException(e.getMessage());
		}
	}

	public synchronized void setItineraries(DatabaseHelper databaseHelper, final List<Itinerary> itineraries) throws SQLException {
		final Dao<Itinerary, ?> itineraryDao = databaseHelper.getDao(Itinerary.class);
		final Dao<DBSegment, ?> dbSegmentDao = databaseHelper.getDao(DBSegment.class);

		try {
			// remove old Itineraries
			BasicDao.deleteRows(databaseHelper, Itinerary.class);
			BasicDao.deleteRows(databaseHelper, DBSegment.class);

			// add new Itineraries
			itineraryDao.callBatchTasks(new Callable<Object>() {
				@Override
				public Object call() throws Exception {
					for (Itinerary itinerary : itineraries) {
						itineraryDao.createOrUpdate(itinerary);
					}
					return null;
				}
			});

			// The segments of all itineraries are gathered into one list, so they are written in a
			// single batch after every itinerary row exists.
			final ArrayList<DBSegment> dbSegments = new ArrayList<DBSegment>();
			for (Itinerary itinerary : itineraries) {
				dbSegments.addAll(DBSegmentsConverter.toDbSegmentsList(itinerary.getSegments()));
			}

			dbSegmentDao.callBatchTasks(new Callable<Object>() {
				@Override
				public Object call() throws Exception {

					for (DBSegment dbSegment : dbSegments) {
						dbSegmentDao.createOrUpdate(dbSegment);
					}
					return null;
				}
			});
		} catch (Exception e) {
			throw new SQLException(e.getMessage());
		}
	}

	public synchronized void clearAll(DatabaseHelper databaseHelper) throws SQLException {
		// These are the same two deletes as in setItineraries, with nothing written back.
		BasicDao.deleteRows(databaseHelper, Itinerary.class);
		BasicDao.deleteRows(databaseHelper, DBSegment.class);
	}

}
