/*
 * Draws one row of small icons, one for each segment whose type maps to an icon, left to right
 * with a fixed margin between them. When the room left gets too small while at least two icons
 * remain, it draws a dots icon instead and stops. setSegments keeps the list and totals the widths
 * and count of the mapped icons. measureWidth turns those totals into the width the view wants,
 * and the height it wants is the tallest icon plus padding. Every icon drawable follows the view's
 * drawable state.
 */
package com.dravavo.viaegencia.ui.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.dravavo.viaegencia.R;
import com.dravavo.viaegencia.domain.Segment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class SegmentIconsRowView extends View {
	
	/**
	 * Gap in pixels between neighbouring icons, read from the iconsMargin attribute; it stays 0
	 * when there are no attributes.
	 */
	private int mIconsMargin;
	private List<Segment> mSegments;
	private Drawable mBusIconDrawable;
	private Drawable mFlightIconDrawable;
	private Drawable mHotelIconDrawable;
	private Drawable mRentalCarIconDrawable;
	private Drawable mTaxiIconDrawable;
	private Drawable mTrainIconDrawable;
	private Drawable mDotsIconDrawable;
	/**
	 * Tallest and widest of the six segment icons, found once in init. The height sets the wanted
	 * height, and the width is part of the room kept for the dots.
	 */
	private int mIconMaxHeight;
	private int mIconMaxWidth;
	/**
	 * Set by setSegments; segments whose type has no icon add nothing to either total.
	 */
	private int mIconsTotalWidth;
	private int mIconsTotalCount;
	private int mRequiredWidthForDots;
	
	public SegmentIconsRowView(Context context) {
		super(context);
		init(context, null);
	}
	
	public SegmentIconsRowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}
	
	public SegmentIconsRowView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}
	
	private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SegmentIconsRowView);
		    mIconsMargin = ta.getDimensionPixelSize(R.styleable.SegmentIconsRowView_iconsMargin, 0);
            ta.recycle();
        }
        Resources res = getResources();
        mBusIconDrawable = res.getDrawable(R.drawable.bus_segment_icon_small_selector);
        mFlightIconDrawable = res.getDrawable(R.drawable.flight_segment_icon_small_selector);
        mHotelIconDrawable = res.getDrawable(R.drawable.hotel_segment_icon_small_selector);
        mRentalCarIconDrawable = res.getDrawable(R.drawable.rental_car_segment_icon_small_selector);
        mTaxiIconDrawable = res.getDrawable(R.drawable.taxi_segment_icon_small_selector);
        mTrainIconDrawable = res.getDrawable(R.drawable.train_segment_icon_small_selector);
        mIconMaxHeight = Collections.max(Arrays.asList(
        		mBusIconDrawable.getIntrinsicHeight(),
        		mFlightIconDrawable.getIntrinsicHeight(),
        		mHotelIconDrawable.getIntrinsicHeight(),
        		mRentalCarIconDrawable.getIntrinsicHeight(),
        		mTaxiIconDrawable.getIntrinsicHeight(),
        		mTrainIconDrawable.getIntrinsicHeight()
        		));
        mIconMaxWidth = Collections.max(Arrays.asList(
        		mBusIconDrawable.getIntrinsicWidth(),
        		mFlightIconDrawable.getIntrinsicWidth(),
        		mHotelIconDrawable.getIntrinsicWidth(),
        		mRentalCarIconDrawable.getIntrinsicWidth(),
        		mTaxiIconDrawable.getIntrinsicWidth(),
        		mTrainIconDrawable.getIntrinsicWidth()
        		));
        mDotsIconDrawable = res.getDrawable(R.drawable.dots_icon_small_selector);
        mIconsTotalWidth = 0;
        mIconsTotalCount = 0;
        // Room reserved for the dots: the dots width, half a margin before them, and the widest
        // icon with the margin before it. For example, dots 12, margin 8 and widest icon 24 give 48.
        mRequiredWidthForDots = mDotsIconDrawable.getIntrinsicWidth() + mIconsMargin / 2 + mIconsMargin + mIconMaxWidth;
	}
	
    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Copies the view's current state onto every stateful icon, including the dots, then
        // redraws so selectors show the new state.
        setDrawablesState(getDrawableState(),
                mBusIconDrawable,
                mFlightIconDrawable,
                mHotelIconDrawable,
                mRentalCarIconDrawable,
                mTaxiIconDrawable,
                mTrainIconDrawable,
                mDotsIconDrawable);
        invalidate();
    }
    
    private void setDrawablesState(int[] state, Drawable... drawables) {
    	// A null state or array is ignored, and so is any null or stateless drawable in it.
    	if (state == null || drawables == null) {
    		return;
    	}
    	for (Drawable drawable : drawables) {
			if (drawable != null && drawable.isStateful()) {
				drawable.setState(state);
			}
		}
    }
    
    /**
     * A null list clears the row. requestLayout is needed because the wanted width depends on the
     * new totals, and invalidate redraws the icons.
     */
    public void setSegments(List<Segment> segments) {
    	mSegments = segments;
    	mIconsTotalWidth = 0;
    	mIconsTotalCount = 0;
    	if (segments != null) {
	    	for (Segment segment : segments) {
	    		Drawable segmentDrawable = getSegmentIconDrawable(segment);
	    		if (segmentDrawable != null) {
	    			mIconsTotalWidth += segmentDrawable.getIntrinsicWidth();
	    			mIconsTotalCount++;
	    		}
	    	}
    	}
    	requestLayout();
    	invalidate();
    }
    
    /**
     * Returns one of the shared drawables, so repeated types reuse one instance and its bounds are
     * set again before each draw. Any type not listed gives null and is skipped.
     */
    private Drawable getSegmentIconDrawable(Segment segment) {
    	Drawable iconDrawable;
    	int segmentType = segment.getType();
    	switch (segmentType) {
			case Segment.TYPE_RENTAL_CAR:
				iconDrawable = mRentalCarIconDrawable;
				break;
			case Segment.TYPE_FLIGHT:
				iconDrawable = mFlightIconDrawable;
				break;
			case Segment.TYPE_HOTEL:
				iconDrawable = mHotelIconDrawable;
				break;
			case Segment.TYPE_TRAIN:
				iconDrawable = mTrainIconDrawable;
				break;
			case Segment.TYPE_TAXI:
				iconDrawable = mTaxiIconDrawable;
				break;
			case Segment.TYPE_BUS:
				iconDrawable = mBusIconDrawable;
				break;
			default:
				iconDrawable = null;
				break;		
		}
    	return iconDrawable;
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
    	super.onDraw(canvas);
    	if (mSegments == null) {
    		return;
    	}
    	// Icons are placed from x 0 and y 0, without padding.
    	int currentX = 0;
    	int width = getMeasuredWidth();
    	// Counts icons not yet drawn. When only one remains, it is drawn instead of the dots.
    	int remainedIconsCount = mIconsTotalCount;
    	for (Segment segment : mSegments) {
    		Drawable segmentDrawable = getSegmentIconDrawable(segment);
    		if (segmentDrawable != null) {
    			// Example with 48 reserved, icons 24 wide, a margin of 8 and a width of 200: icons
    			// go at 0, 32, 64, 96 and 128. At currentX 152 the 48 left is not more than 48, so
    			// the dots go at 156 if two or more icons remain.
    			if (1 < remainedIconsCount && (width - currentX) <= mRequiredWidthForDots) {
    				//Place dots
    				int y = 0;
    				int x = currentX + mIconsMargin / 2;
    				mDotsIconDrawable.setBounds(x, y, x + mDotsIconDrawable.getIntrinsicWidth(),
    						y + mDotsIconDrawable.getIntrinsicHeight());
    				mDotsIconDrawable.draw(canvas);
    				break;
    			} else {
    				// No margin goes before the first icon.
    				if (currentX != 0) {
    					currentX += mIconsMargin;
    				}
    				int x = currentX;
					int y = 0;
    				segmentDrawable.setBounds(x, y, x + segmentDrawable.getIntrinsicWidth(),
    						y + segmentDrawable.getIntrinsicHeight());
    				segmentDrawable.draw(canvas);
    				currentX += segmentDrawable.getIntrinsicWidth();
    				remainedIconsCount -= 1;
    			}
    		}
		}
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// Both dimensions come from the totals set by the last setSegments call.
			int desiredWidth = measureWidth(widthMeasureSpec);
			int desiredHeight =	measureHeight(heightMeasureSpec);
	        setMeasuredDimension(desiredWidth, desiredHeight);
	}

    private int measureWidth(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            // We were told how big to be
            result = specSize;
        } else {
            int padding = getPaddingLeft() + getPaddingRight();
            // Margins between icons
            int freeSpace = mIconsTotalCount == 0 ? 0 : (mIconsTotalCount - 1) * mIconsMargin;
            // For example, three icons totalling 72 wide with a margin of 8 and no padding want 72
            // + 16 = 88. An empty row wants only its padding. AT_MOST then caps the result at the
            // spec size.
            result = mIconsTotalWidth + padding + freeSpace;
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }
    
    private int measureHeight(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            // We were told how big to be
            result = specSize;
        } else {
            int padding = getPaddingTop() + getPaddingBottom();
            // The height uses the tallest of all six icons whatever segments are set, so it does
            // not change with the list.
            result = mIconMaxHeight + padding;
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }
    
    
}
