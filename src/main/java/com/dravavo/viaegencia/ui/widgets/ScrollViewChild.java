/*
 * Vertical ScrollView that never handles touches itself: onTouchEvent returns false, so events go
 * back to HorizontalScrollViewParent, which moves this view with scrollTo and fling. Over-scroll
 * effects are off.
 */
package com.dravavo.viaegencia.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class ScrollViewChild extends ScrollView {
	
	public ScrollViewChild(Context context) {
		super(context);
		initView(context);
	}
	
	public ScrollViewChild(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	public ScrollViewChild(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}
	
	private void initView(Context context) {
		setOverScrollMode(View.OVER_SCROLL_NEVER);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		//Pass all events to parent - see HorizontalScrollViewParent.java
		return false; 
	}

}
