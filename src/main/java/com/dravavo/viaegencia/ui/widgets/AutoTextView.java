/*
 * Shrinks the text size in 2-pixel steps while the view is measured, until the text fits. In
 * single-line mode it must fit the width from the first measure. Otherwise it must fit a
 * configured maximum height. init reads the minimum and maximum sizes from layout attributes,
 * falling back to the current text size when either is zero, and starts the view at the maximum.
 * onMeasure then searches downward from whatever size is applied, and setText puts the maximum
 * back before each new text.
 */
package com.dravavo.viaegencia.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.dravavo.viaegencia.R;

/*
 * TextView which is able to auto-shrink text size to fit it in one line or in its maximum height
 */
public class AutoTextView extends TextView {
	
	/**
	 * The search loops keep going while the trial size is at least this minus 2. With max 20 and
	 * min 10 the sizes tried are 20, 18, ..., 10, 8.
	 */
	private float mMinTextSize;
	private float mMaxTextSize;
	/**
	 * In single-line mode 0 keeps the first measured height exactly; any other value caps the
	 * height at most to it.
	 */
	private float mMaxTextViewHeight;
	private boolean mIsSingleLine;
	
	public AutoTextView(Context context) {
		super(context);
		init(context, null);
	}
	
	public AutoTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}
	
	public AutoTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}
	
	/**
	 * All values are pixel dimensions. With no attributes, all of them stay zero before the
	 * fallbacks below.
	 */
	private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.AutoTextView);
            mMinTextSize = ta.getDimension(R.styleable.AutoTextView_minTextSize, 0.0f);
            mMaxTextSize = ta.getDimension(R.styleable.AutoTextView_maxTextSize, 0.0f);
            mMaxTextViewHeight = ta.getDimension(R.styleable.AutoTextView_maxTextViewHeight, 0.0f);
            mIsSingleLine = ta.getBoolean(R.styleable.AutoTextView_isSingleLine, false);
            ta.recycle();
        }
        if (mMaxTextSize == 0.0f) {
        	mMaxTextSize = getTextSize();
        }
        if (mMinTextSize == 0.0f) {
        	mMinTextSize = getTextSize();
        }
        // Starting at the largest size lets the first measure pass shrink from the top.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, mMaxTextSize);
        if (mIsSingleLine) {
        	setSingleLine(true);
        }        
    }
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// This first pass uses the caller's specs and records the size the view would take at the
		// current text size; these become the targets.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int desiredWidth = getMeasuredWidth();
		int desiredHeight = getMeasuredHeight();
		if (mIsSingleLine) {
			// Allowing up to twice the width lets the measured width show how wide the single line
			// wants to be. For example, with a target of 200, text needing 260 at size 20 measures
			// 260, so size 18 is tried next.
			int widthMeasureSpecAtMost = MeasureSpec.makeMeasureSpec(desiredWidth * 2, MeasureSpec.AT_MOST);
			int heightMeasureSpecConstant;
			if (mMaxTextViewHeight == 0.0f) {
				heightMeasureSpecConstant = MeasureSpec.makeMeasureSpec(desiredHeight, MeasureSpec.EXACTLY);
			} else {
				heightMeasureSpecConstant = MeasureSpec.makeMeasureSpec((int)mMaxTextViewHeight, MeasureSpec.AT_MOST);
			}
			// MAX_VALUE makes the loop run at least once.
			int textWidth = Integer.MAX_VALUE;
			float textSize = mMaxTextSize;
			// The size is applied before measuring and lowered afterwards, so the size left
			// applied is the last one measured.
			while (textSize >= mMinTextSize - 2 && textWidth > desiredWidth) {
				setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
				// Make measurement
			   super.onMeasure(widthMeasureSpecAtMost, heightMeasureSpecConstant);
			   textWidth = getMeasuredWidth();
			   textSize -= 2;
			}
			// The final pass fixes the width to the first measured width, so the view's width does
			// not depend on the size the loop stopped at.
			super.onMeasure(MeasureSpec.makeMeasureSpec(desiredWidth, MeasureSpec.EXACTLY), heightMeasureSpecConstant);
		}
		else {
			int widthMeasureSpecConstant = MeasureSpec.makeMeasureSpec(desiredWidth, MeasureSpec.EXACTLY);
			// The width is fixed, and the height may grow to twice the maximum so that an
			// overflowing height can be measured and compared.
			int heightMeasureSpecAtMost = MeasureSpec.makeMeasureSpec((int)mMaxTextViewHeight * 2, MeasureSpec.AT_MOST);
			int textHeight = Integer.MAX_VALUE;
			float textSize = mMaxTextSize;
			while (textSize >= mMinTextSize - 2 && textHeight > mMaxTextViewHeight) {
				setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
				// Make measurement
			   super.onMeasure(widthMeasureSpecConstant, heightMeasureSpecAtMost);
			   textHeight = getMeasuredHeight();
			   textSize -= 2;
			}
			// The height is set to the last measured height, which stays above the maximum if even
			// the smallest size tried did not fit.
			super.onMeasure(widthMeasureSpecConstant, MeasureSpec.makeMeasureSpec(textHeight, MeasureSpec.EXACTLY));
		}
	}
	
	@Override
	public void setText(CharSequence text, BufferType type) {
		// Each new text resets to the largest size, so a shorter string can grow back. The next
		// measure pass shrinks it again. TextView's constructor sets text before init has set the
		// largest size, and that text keeps the view's size.
		if (mMaxTextSize != 0.0f) {
			setTextSize(TypedValue.COMPLEX_UNIT_PX, mMaxTextSize);
		}
		super.setText(text, type);
	}

}
