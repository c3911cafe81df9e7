/*
 * Checks how DomainDataSorter turns a flat list of segments into adapter items under date headers,
 * and how it orders itineraries. Both tests call SoapReplies.start before reading the canned
 * itinerary replies, and each test builds its own fixtures. The segment test reduces the result to
 * a compact text shape, so that one string comparison covers item order, item types, date-group
 * positions and header titles together.
 */
package com.dravavo.viaegencia.ui.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.dravavo.viaegencia.domain.Itinerary;
import com.dravavo.viaegencia.domain.Segment;
import com.dravavo.viaegencia.domain.SegmentForAdapter;
import com.dravavo.viaegencia.domain.SegmentGroup;
import com.dravavo.viaegencia.domain.SegmentMarriedGroup;
import com.dravavo.viaegencia.logic.ws.soap.SoapReplies;
import com.dravavo.viaegencia.utils.DateTimeUtilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** How the itinerary screen groups segments by date, and how the list orders itineraries. */
@RunWith(RobolectricTestRunner.class)
public class DomainDataSorterTest {

    /** Each item as its type, its date-group position after a colon; a header as its title in brackets. */
    private static String shape(List<SegmentForAdapter> items) {
        // Headers are written as "[title]" with no leading space and segments as " type:position",
        // so an expected string reads as each header followed by its own items.
        final StringBuilder b = new StringBuilder();
        for (final SegmentForAdapter item : items) {
            // The header check comes first because headers and segments share the
            // SegmentForAdapter list.
            b.append(item instanceof SegmentGroup ? "[" + ((SegmentGroup) item).getTitle() + "]"
                    : " " + item.getType() + ":" + item.getDateGroupPosition());
        }
        return b.toString();
    }

    private static String day(Date date) {
        // The expected header title comes from the same group date formatter with every word
        // capitalized, so the expectations never hard-code the reply's dates.
        return org.apache.commons.lang.WordUtils.capitalizeFully(DateTimeUtilities.getInstance().formatSegmentGroupDisplayDate(date));
    }

    @Test
    public void segmentsGroupedByDate() throws Exception {
        SoapReplies.start();
        final List<Segment> nice = SoapReplies.itinerary("QX4T7L").segments;
        // Index 0 opens the first date group and index 4 opens the second, as the expected shapes
        // below show.
        final String day5 = day(nice.get(0).getDepartureDate());
        final String day8 = day(nice.get(4).getDepartureDate());
        // view mode: one item per segment; positions 0 first, 1 middle, 2 last, 3 single
        assertEquals("[" + day5 + "] 1:0 1:1 0:1 2:2[" + day8 + "] 1:3[Travel agency] 6:3",
                shape(DomainDataSorter.sortSegmentsForAdapter(nice, false)));
        // change mode: the married flights become one item, which takes the place of the first
        final List<SegmentForAdapter> grouped = DomainDataSorter.sortSegmentsForAdapter(nice, true);
        // The two married segments collapse into one item of type 8 at position 0, and the items
        // after it keep their view-mode positions.
        assertEquals("[" + day5 + "] 8:0 0:1 2:2[" + day8 + "] 1:3[Travel agency] 6:3", shape(grouped));
        // The group keeps the first segment object itself as its main segment.
        assertSame(nice.get(0), ((SegmentMarriedGroup) grouped.get(1)).getMainSegment());
        // The absorbed second segment is marked with position -1 on the input list itself.
        assertEquals(-1, nice.get(1).getDateGroupPosition());

        // married flights on two days are titled with both; a day seen again after another gets a header again
        final String reply = SoapReplies.call("GetItinerary", "PNRNO", "QX4T7L");
        // Takes the first departure date that follows <Tatoo>3</Tatoo> in the raw reply; by the
        // expectation below, this date falls on the later day.
        final String date8 = reply.replaceFirst("(?s).*<Tatoo>3</Tatoo>.*?<DepartureDate>(\\d+)</DepartureDate>.*", "$1");
        // Overwrites the second departure date in the reply with that date, so the second married
        // flight now departs on the later day.
        final List<Segment> moved = SoapReplies.itinerary(reply.replaceFirst(
                "(?s)(<DepartureDate>\\d+</DepartureDate>.*?<DepartureDate>)\\d+", "$1" + date8)).segments;
        // A group spanning two days is titled "first - second" and becomes single (3). The
        // remaining earlier-day segments then get that day's header again and restart at position
        // 0.
        assertEquals("[" + day5 + " - " + day8 + "] 8:3[" + day5 + "] 0:0 2:2[" + day8 + "] 1:3[Travel agency] 6:3",
                shape(DomainDataSorter.sortSegmentsForAdapter(moved, true)));
        // A null list gives null rather than an empty list.
        assertEquals(null, DomainDataSorter.sortSegmentsForAdapter(null, true));
    }

    @Test
    public void itinerariesByFirstDeparture() throws Exception {
        SoapReplies.start();
        // These own dates lie a few seconds after the epoch; once segments are set, they do not
        // decide the order.
        final Itinerary bergen = new Itinerary("BR8K2M", new Date(5000), new Date(6000), "Bergen");
        bergen.setSegments(SoapReplies.itinerary("BR8K2M").segments);
        final Itinerary nice = new Itinerary("QX4T7L", new Date(9000), new Date(9500), "Nice");
        nice.setSegments(SoapReplies.itinerary("QX4T7L").segments);
        // without segments the itinerary's own date counts
        final Itinerary bare = new Itinerary("LH3ZPW", new Date((nice.getSegments().get(0).getDepartureDate().getTime()
                + bergen.getSegments().get(0).getDepartureDate().getTime()) / 2), new Date(), "London");
        final Itinerary empty = new Itinerary("EMPTY1", new Date(1000), new Date(2000), "Oslo");
        empty.setSegments(new ArrayList<Segment>());
        final List<Itinerary> sorted = DomainDataSorter.sortItinerariesForAdapter(new ArrayList<Itinerary>(Arrays.asList(bergen, bare, nice, empty)));
        // Nice comes before Bergen although its own dates are later, so the first segment
        // departure wins over the itinerary's date.
        assertEquals(Arrays.asList(empty, nice, bare, bergen), sorted);
    }
}
