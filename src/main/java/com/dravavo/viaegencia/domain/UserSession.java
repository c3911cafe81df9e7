/*
 * Mutable state of the current login: credentials, session token, profile id and a permission
 * list. Being logged in (both credentials present) and having a valid session (a non-empty token)
 * are checked separately. Permission lookup ignores case, and equality and hashing depend only on
 * the user name.
 */
package com.dravavo.viaegencia.domain;

import java.util.Date;

/**
 * Represents currently used logged in user session.
 */
public final class UserSession {

	/**
	 * Names compared case-insensitively by hasPermission against the stored permission array.
	 */
	public static final String PERMISSION_BOOK = "mobile-booking-allowed";
	public static final String PERMISSION_BOOK_VISIBLE = "mobile-booking-visible";
	
	private String mUserName;
	private String mPassword;
	private Date mLastLoggedInDate;
	private String mToken;
	private String mProfileId;
	/**
	 * The array passed to setPermissions is stored and returned as the same reference.
	 */
	private String[] mPermissions;
	
    public String getUserName() {
    	return mUserName;
    }
    
    public void setUserName(String userName) {
    	mUserName = userName;
    }
        
    public String getPassword() {
    	return mPassword;
    }
    
    public void setPassword(String password) {
    	mPassword = password;
    }
    
	public Date getLastLoggedInDate() {
		return mLastLoggedInDate;
	}
	
	public void setLastLoggedInDate(Date lastLoggedInDate) {
		mLastLoggedInDate = lastLoggedInDate;
	}
    
    public String getToken() {
    	return mToken;
    }
    
    public void setToken(String token) {
    	mToken = token;
    }

    public String getProfileId() {
    	return mProfileId;
    }
    
    public void setProfileId(String profileId) {
    	mProfileId = profileId;
    }	
    
    public String[] getPermissions() {
    	return mPermissions;
    }
    
    public void setPermissions(String[] permissions) {
    	mPermissions = permissions;
    }    
    
    /**
     * Depends only on the user name and password being non-null; the token is not consulted.
     */
    public boolean isLoggedIn() {
    	return (mUserName != null && mPassword != null);
    }
    

    /**
     * A null or empty token makes the session invalid, even when isLoggedIn is true.
     */
    public boolean isSessionValid() {
    	return mToken != null && mToken.length() > 0;
    }

	public boolean hasPermission(String value) {
		
		boolean hasPermission = false;
		
		// A null permission array means no permissions, and null entries are skipped.
		if (mPermissions != null) {
			for (String permission : mPermissions) {
				// equalsIgnoreCase(null) returns false, so a null value never matches and the
				// method returns false.
				if (permission != null && permission.equalsIgnoreCase(value)) {
					hasPermission = true;
					break;
				}
			}
		}
		
		return hasPermission;
	}
	
	@Override
	public boolean equals(Object o) {
		
		boolean isEqual = true;
		
		if (this == o) {
			isEqual = true;
		} else if (o == null || getClass() != o.getClass()) {
			isEqual = false;
		} else {
			
			UserSession that = (UserSession)o;
			
			// Only the user name is compared, so two sessions for the same user with different
			// tokens or permissions are equal, and two sessions with null user names are equal
			// too.
			isEqual &= (this.mUserName != null) 
					? this.mUserName.equals(that.mUserName) 
					: that.mUserName == null;
		}
		
		return isEqual;
	}
	
	@Override
	public int hashCode() {
		// Hashes the same single field as equals, so equal sessions always share a hash; a null
		// user name hashes to 0.
		return (mUserName != null)  ? mUserName.hashCode() : 0;
	}	
}
