package com.dravavo.viaegencia.logic.db.dao;

import com.dravavo.viaegencia.logic.db.DatabaseHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Static helpers over the ORMLite DAO that DatabaseHelper returns for an entity class.
 */
public class BasicDao {
	
	/**
	 * Empties the entity's whole table: a delete with no where clause matches every row.
	 */
	public static <T> void deleteRows(DatabaseHelper databaseHelper, Class<T> tClass) throws SQLException {
		Dao<T, ?> dao = databaseHelper.getDao(tClass);
		dao.delete(dao.deleteBuilder().prepare());
	}
	
	/**
	 * Inserts a list of rows into the database. Irrespective of whether it is insert or update or mixture of both, all rows
	 * would be merged into the database according to their "id" field 
	 */
	public static <T> void insertRows(DatabaseHelper databaseHelper, Class<T> tClass, final List<T> list) throws SQLException {
		if (list == null || list.isEmpty()){
			return;
		}
		
		final Dao<T, ?> dao = databaseHelper.getDao(tClass);
		
		try {
			// Every createOrUpdate runs inside one batch call; a failure there is rethrown as
			// SQLException carrying the original message.
			dao.callBatchTasks(new Callable<Void>() {
				@Override public Void call() throws Exception {
					for (T object : list) {
						dao.createOrUpdate(object);
					}
					return null;
				}
			});
		} catch (Exception e) {
			throw new SQLException(e.getMessage());
		}
	}
	
	/**
	 * Returns null, not an empty list, when values is null or empty, so callers must check for
	 * null.
	 */
	public static <T, V> List<T> query(DatabaseHelper databaseHelper, Class<T> tClass, String columnName, Collection<V> values) throws SQLException {
		if (values == null || values.size() == 0) {
			return null;
		}
		
		Dao<T, ?> dao = databaseHelper.getDao(tClass);
		QueryBuilder<T,?> qb = dao.queryBuilder();
		qb.where().in(columnName, values);
		return qb.query();
	}
}
