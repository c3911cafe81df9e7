/*
 * Stores two itineraries built from SoapReplies segments through ItineraryDao, reads them back
 * through a DatabaseHelper, and compares every getter value by reflection. It then checks that
 * updateItinerary replaces one itinerary's segments and fields without touching the other. It also
 * checks that setItineraries replaces the whole list and that clearAll empties it. The helper is
 * taken from OpenHelperManager before each test and released after it, so each get is paired with
 * a release.
 */
package com.dravavo.viaegencia.logic.db.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dravavo.viaegencia.domain.Itinerary;
import com.dravavo.viaegencia.domain.Segment;
import com.dravavo.viaegencia.logic.db.DatabaseHelper;
import com.dravavo.viaegencia.logic.ws.soap.SoapReplies;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** The itinerary cache: segments of every type through DBSegmentsConverter and back, and how ItineraryDao replaces them. */
@RunWith(RobolectricTestRunner.class)
public class ItineraryDaoTest {

    private DatabaseHelper mHelper;

    @Before
    public void setUp() {
        mHelper = OpenHelperManager.getHelper(RuntimeEnvironment.getApplication(), DatabaseHelper.class);
    }

    @After
    public void tearDown() {
        OpenHelperManager.releaseHelper();
    }

    /** Every value a getter of the segment gives, by getter name. */
    private static String values(Object o) throws Exception {
        final StringBuilder b = new StringBuilder(o.getClass().getSimpleName());
        // getMethods gives no fixed order, so getters are sorted by name to make the strings
        // comparable.
        final Method[] getters = o.getClass().getMethods();
        Arrays.sort(getters, (x, y) -> x.getName().compareTo(y.getName()));
        for (final Method m : getters) {
            // Only no-argument get or is methods are used. getClass is skipped, and getSegments
            // too, because segments are compared one by one.
            if (m.getParameterCount() == 0 && m.getName().matches("(get|is)[A-Z].*") && !m.getName().matches("getClass|getSegments")) {
                final Object v = m.invoke(o);
                // Arrays are printed by content rather than identity, so two equal arrays give
                // equal strings.
                b.append(' ').append(m.getName()).append('=').append(v instanceof Object[] ? Arrays.toString((Object[]) v) : v);
            }
        }
        return b.toString();
    }

    private static Itinerary fetched(String pnr, String destination) throws Exception {
        // Start and end are whole days since the epoch, three days apart, so the stored dates must
        // keep them exactly.
        final Itinerary it = new Itinerary(pnr, new Date(1000L * 3600 * 24 * 20000), new Date(1000L * 3600 * 24 * 20003), destination);
        // Each reference gets the six segments of the SoapReplies itinerary reply.
        final List<Segment> segments = SoapReplies.itinerary(pnr).segments;
        for (final Segment s : segments) {
            s.setItineraryBookingReference(pnr);
        }
        it.setSegments(segments);
        it.setLastUpdatedDate(new Date(1234567890000L));
        return it;
    }

    @Test
    public void roundTripAndReplace() throws Exception {
        SoapReplies.start();
        final Itinerary nice = fetched("QX4T7L", "Nice");
        final Itinerary bergen = fetched("BR8K2M", "Bergen");
        bergen.setCancelable(true);
        final ItineraryDao dao = ItineraryDao.getInstance();
        dao.setItineraries(mHelper, Arrays.asList(nice, bergen));

        final List<Itinerary> stored = dao.getItineraries(mHelper);
        // Read back in the order stored, so index 0 is Nice and index 1 is Bergen, each with all
        // six segments and every getter value equal.
        assertEquals(2, stored.size());
        for (int i = 0; i < 2; i++) {
            final Itinerary sent = i == 0 ? nice : bergen;
            assertEquals(values(sent), values(stored.get(i)));
            assertEquals(6, stored.get(i).getSegments().size());
            for (int k = 0; k < 6; k++) {
                assertEquals(values(sent.getSegments().get(k)), values(stored.get(i).getSegments().get(k)));
            }
        }

        // one itinerary refreshed: its segments replaced, its row updated by id, the other left alone
        final Itinerary refreshed = stored.get(1);
        // A new list of only the first two segments, so the six stored ones must be replaced, not
        // merged.
        refreshed.setSegments(new ArrayList<Segment>(refreshed.getSegments().subList(0, 2)));
        refreshed.setCancelable(false);
        refreshed.setLastUpdatedDate(new Date(1300000000000L));
        dao.updateItinerary(mHelper, refreshed);
        final List<Itinerary> updated = dao.getItineraries(mHelper);
        // The refreshed row's fields match, including cancelable now false, and only two segments
        // remain, while the other itinerary keeps six.
        assertEquals(values(refreshed), values(updated.get(1)));
        assertEquals(2, updated.get(1).getSegments().size());
        assertEquals(6, updated.get(0).getSegments().size());

        // a new list replaces the old one wholly
        dao.setItineraries(mHelper, Arrays.asList(fetched("BR8K2M", "Bergen")));
        assertEquals("BR8K2M", dao.getItineraries(mHelper).get(0).getBookingReference());
        assertEquals(1, dao.getItineraries(mHelper).size());
        assertEquals(6, dao.getItineraries(mHelper).get(0).getSegments().size());
        dao.clearAll(mHelper);
        // clearAll leaves an empty list, not null.
        assertTrue(dao.getItineraries(mHelper).isEmpty());
    }
}
