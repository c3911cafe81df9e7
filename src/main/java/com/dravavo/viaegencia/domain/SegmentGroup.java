/*
 * Builds a header item whose only data is a title, given as plain text, one date or a start and
 * end date. Each date is formatted by DateTimeUtilities and then passed through
 * WordUtils.capitalizeFully with the application's delimiter set.
 */
package com.dravavo.viaegencia.domain;

import com.dravavo.viaegencia.utils.ApplicationConstants;
import com.dravavo.viaegencia.utils.DateTimeUtilities;

import java.util.Date;

import org.apache.commons.lang.WordUtils;

/**
 * Special segment pseudo-object that does not represent strictly a segment
 * but a titled group of segments, e.g. for a date or a date range.
 */
public final class SegmentGroup extends SegmentForAdapter {
	
	
	private static final long serialVersionUID = 1L;

    private final String mTitle;
	
    public SegmentGroup(String title) {
    	
    	// A null title fails at once with NullPointerException, so getTitle never returns null.
    	if (title == null) {
    		throw new NullPointerException();
    	}
    	
    	mTitle = title;
    }
    
	public SegmentGroup(Date titleDate) {

		if (titleDate == null) {
			throw new NullPointerException();
		}
		
		mTitle = format(titleDate);
	}
    
	public SegmentGroup(Date startDate, Date endDate) {

		if (startDate == null || endDate == null) {
			throw new NullPointerException();
		}    	
    	
		// The title reads start, " - ", end; nothing checks that the start comes before the end.
		mTitle = format(startDate) + " - " + format(endDate); 
	}
	
    private static String format(Date date) {
    	// capitalizeFully lowercases the whole string and then uppercases the first letter of each
    	// word, where words are split on CAPITALIZE_DELIMETERS.
    	return WordUtils.capitalizeFully(DateTimeUtilities.getInstance().formatSegmentGroupDisplayDate(date), ApplicationConstants.CAPITALIZE_DELIMETERS);
    }
    
    public String getTitle() {
    	return mTitle;
    }
	
	@Override
	public byte getType() {
		return TYPE_SEGMENT_GROUP;
	}	
}
