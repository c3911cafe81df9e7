package com.dravavo.viaegencia.utils;

import android.content.res.Resources;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravavo.viaegencia.R;
import com.dravavo.viaegencia.domain.Segment;

/**
 * Helper methods used in Segment logic
 *
 */
public final class SegmentUtilities {

    /**
     * Set status code to specified view
     * 
     * @param statusIcon view
     * @param segmentStatusCode status code
     */
    public static void setStatusIcon(ImageView statusIcon, byte segmentStatusCode) {
        // A null view is ignored. Codes are 0 ok, 1 cancelled, 2 waitlist; any other code throws,
        // but only when the view is non-null.
        if (statusIcon != null) {
            switch (segmentStatusCode) {
                case Segment.STATUS_CODE_OK:
                    statusIcon.setImageResource(R.drawable.status_code_icon_ok);
                    break;
                case Segment.STATUS_CODE_CANCELLED:
                    statusIcon.setImageResource(R.drawable.status_code_icon_cancelled);
                    break;
                case Segment.STATUS_CODE_WAITLIST:
                    statusIcon.setImageResource(R.drawable.status_code_icon_waitlist);
                    break;
                default:
                    throw new IllegalArgumentException();
            }
        }
    }

    /**
     * Converts string with real price amount to a format where price in if it portions of euro was .00 removes to
     * specific format.
     * 
     * @return Price amount in format 10,-
     */
    public static String convertPriceAmount(final String priceAmount) {
        // Examples: "10" becomes "10,-", "10.00" becomes "10,-", "10.50" is returned unchanged.
        // Null or empty input is returned as is.
        String result = priceAmount;
        if (result != null && result.length() != 0) {
            if (-1 == result.indexOf(".")) {
                result = result + ",-";
            } else {
                // Remove .00
                final int priceFractionSuffixIndex = result.indexOf(".00");
                // Everything from the first ".00" on is cut.
                if (-1 != priceFractionSuffixIndex) {
                    result = result.substring(0, priceFractionSuffixIndex);
                    result = result + ",-";
                }
            }
        }
        return result;
    }

    /**
     * Fits reservation string to Segment details screen
     * 
     * @param reservationNumberTextView view
     * @param halfCell should text be placed in half cell
     * @param res resources
     */
    public static void fitReservationNumberText(TextView reservationNumberTextView, boolean halfCell, Resources res) {
        if (reservationNumberTextView != null && res != null) {
            final int paddingLeft = res.getDimensionPixelSize(R.dimen.segment_screen_content_layout_paddingLeft);
            final int paddingRight = res.getDimensionPixelSize(R.dimen.segment_screen_content_layout_paddingRight);
            final int cellTextOffset = res.getDimensionPixelSize(R.dimen.text_offset);
            final int defaultCellsInRow = 2;
            // halfCell means two cells share the row width.
            final int cellsInRowCount = halfCell ? defaultCellsInRow : 1;

            // For example, a 480 px screen with 16 px padding on each side and an 8 px offset
            // gives (480-16-16)/2 - 16 = 208 for a half cell.
            final int maxTextWidth = (res.getDisplayMetrics().widthPixels - paddingLeft - paddingRight) / cellsInRowCount - (2 * cellTextOffset);
            CommonUtilities.fitTextToWidth(reservationNumberTextView, maxTextWidth);
        }
    }

    /**
     * Utility class are not intented to have public/default constructor.
     */
    private SegmentUtilities() {
        // Nothing to do
    }
}
