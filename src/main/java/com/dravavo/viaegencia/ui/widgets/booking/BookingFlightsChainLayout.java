/*
 * Lists flight segments vertically, one inflated row per segment, and paints a column of evenly
 * spaced dots in the gap between each pair of consecutive rows. setFlightSegments stores the array
 * and rebuilds the child views. onDraw then walks the children in pairs and works out the vertical
 * span from the bottom of one row's date/time block to the top of the next row's. drawChain fills
 * that span with as many whole dots as fit, centered. Drawing relies on the child order matching
 * the stored array and on the rows having been laid out.
 */
package com.dravavo.viaegencia.ui.widgets.booking;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravavo.viaegencia.R;
import com.dravavo.viaegencia.domain.booking.BookingFlightSegment;
import com.dravavo.viaegencia.ui.PresentationUtils;

/**
 * Chaining flights: lists the flight segments and draws dots between consecutive ones.
 */
public class BookingFlightsChainLayout extends LinearLayout {

    /**
     * Dot radius in pixels, read once from resources in init.
     */
    private int mDotRadius;
    /**
     * Gap kept between a row's date/time block and the first or last dot of a chain.
     */
    private int mDotsInitialTopBottomPadding;
    /**
     * Space above and below each dot; together with the radius it sets the height of each dot's
     * slot.
     */
    private int mDotTopBottomMargin;
    private Paint mPaintGreen;
    /**
     * Kept for onDraw, which uses its length to count the chains to draw; only a non-empty array
     * ever replaces it.
     */
    private BookingFlightSegment[] mBookingFlightSegments;

    public BookingFlightsChainLayout(Context context) {
        super(context);
        init();
    }

    public BookingFlightsChainLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressLint("NewApi")
    public BookingFlightsChainLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // A ViewGroup skips onDraw by default; clearing this flag makes onDraw run so the dots are
        // painted.
        setWillNotDraw(false);
        Resources resources = getResources();
        mDotRadius = resources.getDimensionPixelSize(R.dimen.booking_chaining_layout_dot_radius);
        mDotTopBottomMargin = resources.getDimensionPixelSize(R.dimen.booking_chaining_layout_dot_top_bottom_margin);
        mDotsInitialTopBottomPadding = resources.getDimensionPixelSize(R.dimen.booking_chaining_layout_dots_top_bottom_padding);

        mPaintGreen = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintGreen.setColor(resources.getColor(R.color.chaining_dot));
    }

    public void setFlightSegments(BookingFlightSegment[] bookingFlightSegments) {
        // Null or empty input returns early, so the previous rows and segments stay on screen.
        if (bookingFlightSegments == null || bookingFlightSegments.length == 0) {
            return;
        }

        mBookingFlightSegments = bookingFlightSegments;

        // clear all the current views contained in my layout
        removeAllViews();

        // inflate/populate all the views
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        for (BookingFlightSegment bookingFlightSegment : bookingFlightSegments) {
            // Passes this as parent only for layout params, without attaching, and then adds the
            // view explicitly.
            View flightStopView = layoutInflater.inflate(R.layout.booking_flight_details_list_item, this, false);
            initFlightSegmentView(flightStopView, bookingFlightSegment);
            addView(flightStopView);
        }

    }

    private void initFlightSegmentView(View view, BookingFlightSegment bookingFlightSegment) {

        TextView timeTextView = (TextView) view.findViewById(R.id.text_time);
        TextView dateTextView = (TextView) view.findViewById(R.id.text_date);
        TextView flightNumberTextView = (TextView) view.findViewById(R.id.text_flights);
        TextView timeIntervalTextView = (TextView) view.findViewById(R.id.text_time_interval);
        TextView durationTextView = (TextView) view.findViewById(R.id.text_duration);
        TextView terminalOriginTextView = (TextView) view.findViewById(R.id.text_terminal);

        timeTextView.setText(PresentationUtils.formatFlightSegmentTime(bookingFlightSegment));
        dateTextView.setText(PresentationUtils.formatFlightSegmentDate(bookingFlightSegment));
        flightNumberTextView.setText(PresentationUtils.formatFlightNumber(bookingFlightSegment));
        timeIntervalTextView.setText(PresentationUtils.formatFlightSegmentTimeInterval(bookingFlightSegment));
        // The duration and terminal lines each pair a localized key label with the segment's value
        // through formatKeyValue.
        durationTextView.setText(PresentationUtils.formatKeyValue(getContext().getString(R.string.booking_text_duration), bookingFlightSegment.getElapsedTime()));
        terminalOriginTextView.setText(PresentationUtils.formatKeyValue(getContext().getString(R.string.booking_text_terminal), bookingFlightSegment.getTerminalOrigin()));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // With fewer than two segments there is no gap to chain.
        if (mBookingFlightSegments == null || mBookingFlightSegments.length < 2) {
            return;
        }

        int chainingCount = mBookingFlightSegments.length - 1;
        // Every chain is centered under the first text_time view found in the tree, and that one x
        // value is reused for all pairs.
        int centerX = getCenterX(findViewById(R.id.text_time));

        // Running top of the previous row in this layout's coordinates, summed from row heights,
        // so rows are taken to stack from y = 0 with no gaps between them.
        int previousItemY = 0;
        for (int index = 0; index < chainingCount; index++) {

            ViewGroup previousViewGroup = (ViewGroup) getChildAt(index);
            ViewGroup currentViewGroup = (ViewGroup) getChildAt(index + 1);

            View previousViewValue = previousViewGroup.findViewById(R.id.layout_date_time);
            View currentViewValue = currentViewGroup.findViewById(R.id.layout_date_time);

            // getBottom is relative to the block's parent, so the previous row's offset is added
            // to place the chain's start in this layout.
            int initialYPosition = previousItemY + previousViewValue.getBottom() + mDotsInitialTopBottomPadding;
            // The next row starts at previousItemY plus the previous row's height, and its block
            // top is added to that, minus the padding.
            int endingYPosition = previousItemY + previousViewGroup.getHeight() + currentViewValue.getTop() - mDotsInitialTopBottomPadding;

            drawChain(canvas, centerX, initialYPosition, endingYPosition);

            previousItemY = previousItemY + previousViewGroup.getHeight();
        }
    }

    /**
     * Fits whole dot slots of height 2 * (radius + margin) into the span and centers them,
     * dropping any remainder. For a span of 50 with radius 4 and margin 3, the slot is 14, giving
     * 3 dots and a leftover of 8, so the offset is 4 and the centers fall at start + 11, 25 and
     * 39. A span shorter than one slot, or a negative one, draws nothing.
     */
    private void drawChain(Canvas canvas, int centerX, int initialYPosition, int endingYPosition) {

        int dotTotalHeight = endingYPosition - initialYPosition;
        int dotPartialHeight = ((mDotRadius + mDotTopBottomMargin) * 2);
        int dotsCount = dotTotalHeight / dotPartialHeight;

        int eachDotPosition = (dotTotalHeight - (dotPartialHeight * dotsCount)) / 2;

        for (int index = 0; index < dotsCount; index++) {
            canvas.drawCircle(centerX, initialYPosition + eachDotPosition + mDotTopBottomMargin + mDotRadius, mDotRadius, mPaintGreen);
            eachDotPosition = eachDotPosition + dotPartialHeight;
        }

    }

    private int getCenterX(View view) {
        int left = view.getLeft();
        int right = view.getRight();

        // Midpoint of the view's horizontal extent in its parent's coordinates; for example, left
        // 20 and right 60 give 40.
        return (right - left) / 2 + left;
    }

}
