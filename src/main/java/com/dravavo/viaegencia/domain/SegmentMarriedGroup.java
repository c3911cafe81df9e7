package com.dravavo.viaegencia.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * Special segment pseudo-object that does not represent strictly a segment
 * but a group of married segments.
 */
public class SegmentMarriedGroup extends SegmentForAdapter {

	private static final long serialVersionUID = 1L;
	
	private ArrayList<Segment> mSegments = new ArrayList<Segment>();
	
	/**
	 * Return all segments objects that are married.
	 */
	public List<Segment> getMarriedSegments() {
		// Returns the live list, so changes made by callers change the group itself.
		return mSegments;
	}
	
	/**
	 * Adds a segment to the married group.
	 * 
	 * @param segment - a new segment to be added to the married group
	 */
	public void addMarriedSegment(Segment segment) {
		// Insertion order is kept, and the first segment added becomes the main one.
		// getMainSegment() throws IndexOutOfBoundsException if nothing was added.
		mSegments.add(segment);
	}
	
	/**
	 * Helper method returning the main segment from the married group.
	 * 
	 * @return the main segment of the married group
	 */
	public Segment getMainSegment() {
		// the first segment in the married group is the main one
		return mSegments.get(0);
	}
	
	@Override
	public byte getType() {
		return TYPE_MARRIED_GROUP;
	}

}
