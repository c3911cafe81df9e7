/*
 * Checks the date and time a ChangeSegmentScreen opens at, and how it holds picks inside the
 * allowed window. A flight is taken from the GetItinerary reply for BR8K2M served by SoapReplies.
 * A second copy has its availability elements stripped and its departure moved 40 days ahead by
 * rewriting the reply text. Screens are built straight from their intent with Robolectric, and
 * what they show is compared as text in the app's display format.
 */
package com.dravavo.viaegencia.ui.activities.secured;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.dravavo.viaegencia.R;
import com.dravavo.viaegencia.domain.Segment;
import com.dravavo.viaegencia.logic.ws.soap.SoapReplies;
import com.dravavo.viaegencia.utils.DateTimeUtilities;

import com.dravavo.viaegencia.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.Date;

/** The window of dates a flight may be changed to: its availability, or from now to a year ahead. */
@RunWith(org.robolectric.RobolectricTestRunner.class)
public class ChangeSegmentScreenTest {

    /** Nothing a test leaves running reaches into the next one. */
    @After
    public void settle() {
        Host.settle();
    }

    /**
     * Builds the screen with the booking reference and the segment in its intent and runs it
     * through setup, so no itinerary screen is needed.
     */
    private static ChangeSegmentScreen open(Segment segment) {
        return Robolectric.buildActivity(ChangeSegmentScreen.class,
                ChangeSegmentScreen.createIntent(RuntimeEnvironment.getApplication(), "BR8K2M", segment)).setup().get();
    }

    /**
     * Joins the date and time texts with one space so the result compares directly with format.
     */
    private static String shown(ChangeSegmentScreen screen) {
        return ((TextView) screen.findViewById(R.id.change_segment_screen_date_spinner)).getText() + " "
                + ((TextView) screen.findViewById(R.id.change_segment_screen_time_spinner)).getText();
    }

    private static String format(Date date) {
        // Formats like the screen: display date, a space, display time.
        return DateTimeUtilities.getInstance().formatDisplayDate(date) + " " + DateTimeUtilities.getInstance().formatDisplayTime(date);
    }

    @Test
    public void dateWindow() throws Exception {
        SoapReplies.start();
        final String reply = SoapReplies.call("GetItinerary", "PNRNO", "BR8K2M");
        final Segment flight = SoapReplies.itinerary(reply).segments.get(1);
        // Two hours in milliseconds: 2 × 3,600,000 = 7,200,000.
        final long twoHours = 2 * 3600000L;

        // opens two hours before the flight; picks outside the availability are held at its ends
        final ChangeSegmentScreen screen = open(flight);
        assertEquals(format(new Date(flight.getDepartureDate().getTime() - twoHours)), shown(screen));
        final Calendar later = DateTimeUtilities.getDefaultCalendar();
        later.setTime(flight.getAvailabilityTo());
        later.add(Calendar.MONTH, 2);
        // The picker view is passed as null, so onDateSet works from the three numbers alone.
        // Calendar.MONTH is zero-based, which is the form the picker also delivers.
        screen.onDateSet(null, later.get(Calendar.YEAR), later.get(Calendar.MONTH), later.get(Calendar.DAY_OF_MONTH));
        assertEquals(format(flight.getAvailabilityTo()), shown(screen));
        // Year 2020, month 0, day 1 lies before the availability start, so the lower end is what
        // the screen shows.
        screen.onDateSet(null, 2020, 0, 1);
        assertEquals(format(flight.getAvailabilityFrom()), shown(screen));

        // without availability the window runs from now to a year ahead: a flight in 40 days opens at its own date
        final Calendar in40Days = DateTimeUtilities.getDefaultCalendar();
        in40Days.add(Calendar.DAY_OF_MONTH, 40);
        // Two digits each for day, month and year: the form the reply's DepartureDate digits are
        // replaced with.
        final String ddMMyy = String.format("%1$td%1$tm%1$ty", in40Days);
        // The first pattern removes both availability elements. The second keeps everything from
        // Tatoo 1 through the next DepartureDate tag as group 1 and replaces the digits after it,
        // so segment 1 departs in 40 days.
        final Segment far = SoapReplies.itinerary(reply.replaceAll("<Availability(From|To)DateTime>[^<]*</Availability(From|To)DateTime>", "")
                .replaceFirst("(<Tatoo>1</Tatoo>.*?<DepartureDate>)\\d+", "$1" + ddMMyy)).segments.get(1);
        // Forty days ahead lies inside the year-long window, so the screen still shows two hours
        // before departure, unclamped.
        assertEquals(format(new Date(far.getDepartureDate().getTime() - twoHours)), shown(open(far)));
        final ChangeSegmentScreen unbounded = open(far);
        // New Year two years after the flight's year lies beyond the window, so the date is held
        // at today plus 365 days. Only the first ten characters, the display date, are compared,
        // because the time part depends on the clock.
        unbounded.onDateSet(null, in40Days.get(Calendar.YEAR) + 2, 0, 1);
        final Calendar yearAhead = DateTimeUtilities.getDefaultCalendar();
        yearAhead.add(Calendar.DAY_OF_MONTH, 365);
        assertEquals(DateTimeUtilities.getInstance().formatDisplayDate(yearAhead.getTime()),
                shown(unbounded).substring(0, 10));
        // the loads the screens started end before the next test
        com.dravavo.viaegencia.Host.await(() -> unbounded.findViewById(R.id.progress_layout).getVisibility() != android.view.View.VISIBLE);
    }
}
