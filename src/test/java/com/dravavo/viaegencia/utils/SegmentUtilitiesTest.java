/*
 * Checks how SegmentUtilities formats price amounts and picks status icons. The icon test uses
 * Robolectric shadows to read which drawable resource an ImageView was given.
 */
package com.dravavo.viaegencia.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import com.dravavo.viaegencia.R;
import com.dravavo.viaegencia.domain.Segment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Prices and status icons of the segment screens. */
@RunWith(RobolectricTestRunner.class)
public class SegmentUtilitiesTest {

    @Test
    public void prices() {
        // Whole amounts, with ".00" or with no decimals, lose the fraction and end in ",-".
        assertEquals("1890,-", SegmentUtilities.convertPriceAmount("1890.00"));
        assertEquals("230,-", SegmentUtilities.convertPriceAmount("230"));
        // An amount with a nonzero fraction is returned unchanged, dot included.
        assertEquals("99.50", SegmentUtilities.convertPriceAmount("99.50"));
        // Empty and null pass through as they are.
        assertEquals("", SegmentUtilities.convertPriceAmount(""));
        assertNull(SegmentUtilities.convertPriceAmount(null));
    }

    @Test
    public void statusIcons() {
        final ImageView icon = new ImageView(RuntimeEnvironment.getApplication());
        final int[] icons = {R.drawable.status_code_icon_ok, R.drawable.status_code_icon_cancelled, R.drawable.status_code_icon_waitlist};
        // Status bytes 0, 1 and 2 index the icons array in order: ok, cancelled and waitlist.
        for (byte status = 0; status < 3; status++) {
            SegmentUtilities.setStatusIcon(icon, status);
            assertEquals(icons[status], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
        // With a null view, the call returns without touching any status, even an unknown one.
        SegmentUtilities.setStatusIcon(null, (byte) 7);
        try {
            // STATUS_CODE_INVALID is rejected with IllegalArgumentException.
            SegmentUtilities.setStatusIcon(icon, Segment.STATUS_CODE_INVALID);
            fail();
        } catch (IllegalArgumentException expected) {
            // an unknown status shows no icon
        }
    }
}
