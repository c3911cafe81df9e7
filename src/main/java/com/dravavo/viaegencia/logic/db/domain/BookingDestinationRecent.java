/*
 * ORMLite-mapped row for one recently used place code in one direction, with its last-use time in
 * milliseconds.
 */
package com.dravavo.viaegencia.logic.db.domain;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "booking_recent_destinations")
public class BookingDestinationRecent {

	@DatabaseField(columnName = "_id", id = true)
	private String id;
	@DatabaseField(columnName = "code")
	private String code;
	@DatabaseField(columnName = "type")
	private int type;
	@DatabaseField(columnName = "last_used")
	private long lastUsed;

	public BookingDestinationRecent() {
	}

	public BookingDestinationRecent(String code, int type, long lastUsedDate) {
		// Combining code and type, for example "X" with 0 giving "X_0", lets a place appear once
		// per direction.
		this.id = code + "_" + type;
		this.code = code;
		this.type = type;
		this.lastUsed = lastUsedDate;
	}
	
	public String getId() {
		return id;
	}

	public String getCode() {
		return code;
	}

	public int getType() {
		return type;
	}

	public long getLastUsed() {
		return lastUsed;
	}
}
