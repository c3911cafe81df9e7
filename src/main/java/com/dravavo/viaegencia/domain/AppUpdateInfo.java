/*
 * Holds the outcome of an app version check: whether a newer version exists, whether it must be
 * installed, and the version, message and link to show. Plain setters fill it and getters read it
 * back, with no checks across fields.
 */
package com.dravavo.viaegencia.domain;

import java.io.Serializable;

/**
 * Result of the version check. Serializable because the splash screen hands it to the update
 * screen as an intent extra.
 */
public final class AppUpdateInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * A forced update leaves the user no way to go on with the installed version.
	 */
	private boolean mForce;
	/**
	 * Separate from mForce: the setters accept any pairing of the two flags.
	 */
	private boolean mAvailable;
	private String mVersion;
	private String mMessage;
	private String mUrl;

	public boolean isForce() {
		return mForce;
	}

	public void setForce(boolean force) {
		mForce = force;
	}

	public boolean isAvailable() {
		return mAvailable;
	}

	public void setAvailable(boolean available) {
		mAvailable = available;
	}

	public void setVersion(String version) {
		mVersion = version;
	}

	public String getMessage() {
		return mMessage;
	}

	public void setMessage(String message) {
		mMessage = message;
	}

	public String getUrl() {
		return mUrl;
	}

	public void setUrl(String url) {
		mUrl = url;
	}
}
