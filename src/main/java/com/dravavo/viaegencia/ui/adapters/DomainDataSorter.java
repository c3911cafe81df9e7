package com.dravavo.viaegencia.ui.adapters;

import com.dravavo.viaegencia.R;
import com.dravavo.viaegencia.VIADravavoApplication;
import com.dravavo.viaegencia.domain.Itinerary;
import com.dravavo.viaegencia.domain.Segment;
import com.dravavo.viaegencia.domain.SegmentForAdapter;
import com.dravavo.viaegencia.domain.SegmentGroup;
import com.dravavo.viaegencia.domain.SegmentMarriedGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang.time.DateUtils;

/**
 * Static helpers that order domain lists for the adapters.
 */
public final class DomainDataSorter {

	/**
	 * Sorts itineraries in place by the departure date of their first
	 * segment, falling back to the itinerary departure date.
	 * 
	 * @param itineraries
	 *            itineraries to sort
	 * @return the sorted list passed in
	 */
	public static List<Itinerary> sortItinerariesForAdapter(
			List<Itinerary> itineraries) {
		// Every itinerary needs a first-segment departure date or its own departure date. If both
		// are null the comparator throws NullPointerException.
		Collections.sort(itineraries, itinerariesComparator);
		return itineraries;
	}

	/**
	 * Divides segments into titled groups (by date). Married segments
	 * can be grouped into one item if provided flag with additional segments
	 * grouping is set. Items in a group get next position id:
	 * FIRST, MIDDLE and LAST. For an item which has no siblings reserved
	 * position id is SINGLE.
	 * 
	 * @param segments
	 *            segments from which groups are created
	 * @param groupMariedSegments
	 *            when it is set married segments will be grouped into one item
	 */
	static List<SegmentForAdapter> sortSegmentsForAdapter(
			List<Segment> segments, boolean groupMariedSegments) {
		List<SegmentForAdapter> result = null;

		if (null == segments) {
			result = null;
		} else {
			// The copy leaves the caller's list untouched. A LinkedList suits removal from the
			// front and from the middle through the iterator.
			final List<Segment> remainingSegments = new LinkedList<Segment>(
					segments);
			List<SegmentItem> adapterItems = new ArrayList<SegmentItem>();

			// create helper data list and merge married segments if necessary
			while (remainingSegments.size() > 0) {
				Segment segment = remainingSegments.remove(0);

				// All later segments with the same married group id are collected, not only
				// adjacent ones. The group takes the place of its first member.
				if (segment.isMarried() && groupMariedSegments) {
					SegmentMarriedGroup marriedGroup = new SegmentMarriedGroup();
					marriedGroup.addMarriedSegment(segment);

					for (Iterator<Segment> iterator = remainingSegments.iterator(); iterator
							.hasNext();) {
						Segment nextSegment = iterator.next();
						if (nextSegment.isMarried()
								&& segment.getMarriedGroupId().equals(
										nextSegment.getMarriedGroupId())) {
							iterator.remove();
							marriedGroup.addMarriedSegment(nextSegment);
						}
					}
					// Members get -1 because only the group item takes a position inside its date
					// group.
					clearPositionTypes(marriedGroup.getMarriedSegments());
					adapterItems.add(new SegmentItem(marriedGroup));
				} else {
					adapterItems.add(new SegmentItem(segment));
				}
			}

			// group items by title
			result = new ArrayList<SegmentForAdapter>();
			List<SegmentForAdapter> currentGroup = new ArrayList<SegmentForAdapter>();

			SegmentGroup lastGroup = null;

			for (SegmentItem item : adapterItems) {
				// A header is inserted whenever the title differs from the previous item's title.
				// For example, Mon A, Mon B, Tue C gives [Mon, A(0), B(2), Tue, C(3)]. Two equal
				// titles with a different one between them produce two headers.
				if (lastGroup == null || !lastGroup.getTitle().equals(item.title.getTitle())) {
					// Closes the previous group. For the first item the group is empty and nothing
					// is set.
					setPositionTypes(currentGroup);

					lastGroup = item.title;
					result.add(lastGroup);
					currentGroup.clear();
				}
				result.add(item.segment);
				currentGroup.add(item.segment);
			}
			// The last group has no following title change, so it is closed here.
			setPositionTypes(currentGroup);
		}
		return result;
	}

	// Position ids: 0 first, 1 middle, 2 last, 3 single
	private static void setPositionTypes(List<SegmentForAdapter> groupOfItems){

		if (!groupOfItems.isEmpty()){
			final int size = groupOfItems.size();

			if (1 == size) {
				groupOfItems.get(0).setDateGroupPosition(SegmentForAdapter.DATE_GROUP_POSITION_SINGLE);
			} else {
				for (int i=0; i<size; i++) {
					SegmentForAdapter item = groupOfItems.get(i);
					if (i == 0) {
						item.setDateGroupPosition(SegmentForAdapter.DATE_GROUP_POSITION_FIRST);
					} else if (size-1 == i) {
						item.setDateGroupPosition(SegmentForAdapter.DATE_GROUP_POSITION_LAST);
					} else {
						item.setDateGroupPosition(SegmentForAdapter.DATE_GROUP_POSITION_MIDDLE);
					}
				}
			}
		}
	}

	private static void clearPositionTypes(List<? extends SegmentForAdapter> groupOfItems){
		if (!groupOfItems.isEmpty()){
			for (SegmentForAdapter segment : groupOfItems){
				segment.setDateGroupPosition(SegmentForAdapter.DATE_GROUP_POSITION_NONE);
			}
		}
	}

	private static class SegmentItem {
		SegmentGroup title;
		SegmentForAdapter segment;

		SegmentItem(SegmentForAdapter segment) {
			this.segment = segment;
			switch (segment.getType()) {
			// Type 8 items must be SegmentMarriedGroup, and every type other than 6 and 8 must be
			// Segment, or the casts below fail.
			case SegmentForAdapter.TYPE_AGENCY:
				title = new SegmentGroup(VIADravavoApplication.getAppContext().getString(R.string.agency_segment_screen_title));
				break;
			case SegmentForAdapter.TYPE_MARRIED_GROUP:
				SegmentMarriedGroup marriedGroup = (SegmentMarriedGroup) segment;
				List<Segment> marriedSegments = marriedGroup.getMarriedSegments();
				Date startDate = marriedSegments.get(0).getDepartureDate();
				Date endDate = marriedSegments.get(marriedSegments.size() - 1).getDepartureDate();
				// The range comes from the first and last members in collection order, not from
				// the earliest and latest departure.
				title = DateUtils.isSameDay(startDate, endDate) ? new SegmentGroup(
						startDate) : new SegmentGroup(startDate, endDate);
				break;
			default:
				title = new SegmentGroup(((Segment) segment).getDepartureDate());
				break;
			}
		}
	}
	
	/**
	 * Stateless, so one shared instance serves every sort.
	 */
	private static Comparator<Itinerary> itinerariesComparator = new Comparator<Itinerary>() {

		@Override
		public int compare(Itinerary lhs, Itinerary rhs) {

			List<Segment> segmentsLhs = lhs.getSegments();
			List<Segment> segmentsRhs = rhs.getSegments();

			Date leftItineraryDate = null;
			Date rightItineraryDate = null;

			if (segmentsLhs != null && segmentsLhs.size() > 0) {
				leftItineraryDate = segmentsLhs.get(0).getDepartureDate();
			}

			if (segmentsRhs != null && segmentsRhs.size() > 0) {
				rightItineraryDate = segmentsRhs.get(0).getDepartureDate();
			}

			if (leftItineraryDate == null) {
				leftItineraryDate = lhs.getDepartureDate();
			}

			if (rightItineraryDate == null) {
				rightItineraryDate = rhs.getDepartureDate();
			}

			return leftItineraryDate.compareTo(rightItineraryDate);
		}
	};
}
