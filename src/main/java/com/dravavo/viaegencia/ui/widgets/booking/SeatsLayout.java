/*
 * Draws a booking seat map as a grid of seat label views placed by absolute margins inside a
 * FrameLayout, with emergency-exit icons at both edges of flagged rows. setSeatMap stores the map,
 * resolves the preselected seat, rebuilds all child views and computes the grid's pixel size,
 * which onMeasure reports whatever the parent's constraints. A click on a seat view moves the
 * selection, restyles the old and new seats and passes the new label to the listener. Seats, views
 * and each Seat's column and row are indexed column first.
 */
package com.dravavo.viaegencia.ui.widgets.booking;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravavo.viaegencia.R;
import com.dravavo.viaegencia.domain.booking.BookingSeatMap;
import com.dravavo.viaegencia.domain.booking.BookingSeatMap.ColumnType;
import com.dravavo.viaegencia.domain.booking.BookingSeatMap.Seat;

public class SeatsLayout extends FrameLayout implements View.OnClickListener {

    private BookingSeatMap mSeatMap;
    /**
     * Compared by reference in applyButtonState and onClick, so it shows as selected only if it is
     * the same object held in the seat map's array.
     */
    private Seat mSelectedSeat;
    private OnSeatSelectedListener mSeatListener;
    /**
     * Seat views indexed [column][row], parallel to the seat array; onClick uses it to find the
     * previously selected seat's view.
     */
    private View[][] mButtons;

    private int mDimenSeatSize;
    private int mDimenSeatGapX;
    private int mDimenSeatGapY;
    private int mDimenWindowWidth;
    private int mDimenAisleWidth;
    private float mDimenSeatLabelSize;
    private int mColorSeatLabel;

    private int mComputedWidth;
    private int mComputedHeight;

    public interface OnSeatSelectedListener {
        public void onSeatSelected(String seatNumber);
    }

    public SeatsLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public SeatsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SeatsLayout(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        Resources res = context.getResources();
        mDimenSeatSize = res.getDimensionPixelSize(R.dimen.booking_seat_map_seat_size);
        mDimenSeatGapX = res.getDimensionPixelSize(R.dimen.booking_seat_map_seat_gap_x);
        mDimenSeatGapY = res.getDimensionPixelSize(R.dimen.booking_seat_map_seat_gap_y);
        mDimenWindowWidth = res.getDimensionPixelSize(R.dimen.booking_seat_map_window_width);
        mDimenAisleWidth = res.getDimensionPixelSize(R.dimen.booking_seat_map_aisle_width);
        // Kept as a float in pixels and applied with COMPLEX_UNIT_PX in createSeatView, so it is
        // not scaled a second time.
        mDimenSeatLabelSize = res.getDimension(R.dimen.booking_seat_map_seat_label_size);
        mColorSeatLabel = res.getColor(R.color.white_text);
    }

    public void setSeatMap(BookingSeatMap seatMap, String selectedSeat) {
        mSeatMap = seatMap;
        mSelectedSeat = seatMap.findSeat(selectedSeat);

        // The listener hears the initial selection, or null when none is selected, before the
        // views are rebuilt.
        if (mSeatListener != null) {
            mSeatListener.onSeatSelected(getSelectedSeatLabel());
        }

        initSeatMapLayout();
        requestLayout();
    }

    public void setOnSeatSelectedListener(OnSeatSelectedListener listener) {
        mSeatListener = listener;
    }

    public String getSelectedSeatLabel() {
        return (mSelectedSeat == null) ? null : mSelectedSeat.getLabel();
    }

    private void initSeatMapLayout() {
        // Without this, repeated setSeatMap calls would stack old seat and exit views under the
        // new ones.
        removeAllViews();

        mComputedHeight = 0;
        mComputedWidth = 0;

        if (mSeatMap == null) {
            return;
        }

        int colCount = mSeatMap.getColumnCount();
        int rowCount = mSeatMap.getRowCount();
        Seat[][] seats = mSeatMap.getSeats();
        ColumnType[] colTypes = mSeatMap.getColumnTypes();
        boolean[] emergencyExits = mSeatMap.getEmergencyExits();

        // Initialize button list
        View[][] buttons = new View[colCount][];
        mButtons = buttons;

        int left = mDimenWindowWidth;
        int top = 0;

        for (int col = 0; col < colCount; col++) {
            buttons[col] = new View[rowCount];
            // Rows restart at the top for each column, so after the loop top is one column's
            // height: rowCount seats plus rowCount - 1 gaps.
            top = 0;
            for (int row = 0; row < rowCount; row++) {
                buttons[col][row] = createSeatView(seats[col][row], top, left);
                addView(buttons[col][row], buttons[col][row].getLayoutParams());
                // Exit icons are added only while handling column 0, so each flagged row gets
                // exactly one pair.
                if (col == 0 && emergencyExits[row]) {
                    addView(createEmergencyExitView(top, Gravity.LEFT));
                    addView(createEmergencyExitView(top, Gravity.RIGHT));
                }
                top += mDimenSeatSize;
                if (row + 1 < rowCount) {
                    top += mDimenSeatGapY;
                }
            }

            left += mDimenSeatSize;
            if (col + 1 < colCount) {
                // The wide aisle gap is used only between two adjacent AISLE columns. Example:
                // seat 40, gap 4, window 10 and two non-aisle columns give left = 10 + 40 + 4 + 40
                // = 94, and a width of 10 + 94 = 104.
                if (colTypes[col] == ColumnType.AISLE && colTypes[col + 1] == ColumnType.AISLE) {
                    left += mDimenAisleWidth;
                } else {
                    left += mDimenSeatGapX;
                }
            }
        }

        mComputedWidth = mDimenWindowWidth + left;
        mComputedHeight = top;
    }

    private View createSeatView(Seat seat, int top, int left) {
        TextView seatView = new TextView(getContext());
        seatView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mDimenSeatLabelSize);
        seatView.setTextColor(mColorSeatLabel);
        seatView.setTypeface(Typeface.DEFAULT_BOLD);
        seatView.setGravity(Gravity.CENTER);
        seatView.setText(seat.getLabel());

        LayoutParams params = new LayoutParams(mDimenSeatSize, mDimenSeatSize, Gravity.LEFT);
        params.topMargin = top;
        params.leftMargin = left;
        seatView.setLayoutParams(params);

        seatView.setTag(seat);
        seatView.setOnClickListener(this);
        applyButtonState(seat, seatView);

        return seatView;
    }

    private View createEmergencyExitView(int top, int gravity) {
        ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(R.drawable.booking_emergency_exit);

        // Wrap-content width with LEFT or RIGHT gravity pins the icon to that edge of the frame,
        // one seat tall at the row's top offset.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, mDimenSeatSize, gravity);
        params.topMargin = top;
        imageView.setLayoutParams(params);

        return imageView;
    }

    private void applyButtonState(Seat seat, View seatView) {
        // Missing seats stay invisible and disabled, and unavailable ones are disabled, so touches
        // select only existing, available seats.
        seatView.setVisibility(seat.isExists() ? View.VISIBLE : View.INVISIBLE);
        seatView.setEnabled(seat.isAvailable() && seat.isExists());

        // Unavailability is checked first, so an unavailable seat never shows the selected
        // background.
        if (!seat.isAvailable()) {
            seatView.setBackgroundResource(R.drawable.booking_seat_unavailable);
        } else if (mSelectedSeat == seat) {
            seatView.setBackgroundResource(R.drawable.booking_seat_selected);
        } else {
            seatView.setBackgroundResource(R.drawable.booking_seat_available);
        }
    }

    @Override
    public void onClick(View v) {
        Seat oldSeat = mSelectedSeat;
        mSelectedSeat = (Seat) v.getTag();
        // Clicking the already selected seat changes nothing and sends no callback.
        if (mSelectedSeat != oldSeat) {
            if (oldSeat != null) {
                // The old seat's view is found by its own column and row, which must match its
                // position in the seat array.
                applyButtonState(oldSeat, mButtons[oldSeat.getCol()][oldSeat.getRow()]);
            }
            applyButtonState(mSelectedSeat, v);

            if (mSeatListener != null) {
                mSeatListener.onSeatSelected(getSelectedSeatLabel());
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure still measures the child views; the computed size then replaces the
        // parent's specs.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(mComputedWidth, mComputedHeight);
    }
}
