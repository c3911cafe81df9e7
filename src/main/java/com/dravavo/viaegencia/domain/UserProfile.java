/*
 * Mutable holder for the traveller's name, name id, support phone numbers and last update time,
 * with no validation in any setter. Callers that need a phone number should use
 * getPreferredSupportPhone, which picks the override when one is set.
 */
package com.dravavo.viaegencia.domain;

import java.util.Date;

/**
 * Basic profile information used in the app.
 * 
 */
public final class UserProfile {

	private String mTravellerName;
	private String mTravellerNameId;
	private String mSupportPhone;
	/**
	 * When set, this takes precedence over mSupportPhone in getPreferredSupportPhone.
	 */
	private String mOverriddenSupportPhone;
	/**
	 * Only stored and returned here; no logic in this class reads it.
	 */
	private Date mLastUpdatedDate;
	
	
	public String getTravellerName() {
    	return mTravellerName;
    }
    
    public void setTravellerName(String travellerName) {
    	mTravellerName = travellerName;
    }

    
	public String getTravellerNameId() {
		return mTravellerNameId;
	}
	
	public void setTravellerNameId(String travellerNameId) {
		mTravellerNameId = travellerNameId;
	}
	
    public String getSupportPhone() {
    	return mSupportPhone;
    }
    
    public void setSupportPhone(String supportPhone) {
    	mSupportPhone = supportPhone;
    }
    
    
    /**
     * @return the overriddenSupportPhone
     */
    public String getOverriddenSupportPhone() {
    	return mOverriddenSupportPhone;
    }

	/**
	 * @param overriddenSupportPhone the overriddenSupportPhone to set
	 */
    public void setOverriddenSupportPhone(
                                          String overriddenSupportPhone) {
    	mOverriddenSupportPhone = overriddenSupportPhone;
    }
    
    public Date getLastUpdatedDate() {
    	return mLastUpdatedDate;
    }
    
    public void setLastUpdatedDate(Date lastUpdatedDate) {
    	mLastUpdatedDate = lastUpdatedDate;
    }
    

    /**
     * @return the string representing the phone number to use 
     */
    public String getPreferredSupportPhone() {
    	// Only null falls back: with support "A" and override null the result is "A", but an empty
    	// override string is returned as is. If both are null, the result is null.
    	return (mOverriddenSupportPhone == null)
    			? mSupportPhone	: mOverriddenSupportPhone;  	
    }
}
