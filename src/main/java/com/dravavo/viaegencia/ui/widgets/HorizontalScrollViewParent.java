/*
 * Scrolls one horizontal view and the vertical ScrollViewChild it must hold as its first child
 * together, from one GestureDetector. On ACTION_DOWN the listener records both scroll offsets and
 * the touch point. Each drag then places both views at their start offsets minus the finger's
 * travel, clamped to the content's edges. A fling is passed to both views at three quarters of its
 * speed. ScrollViewChild returns false from onTouchEvent, so the touches come back here.
 */
package com.dravavo.viaegencia.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

public class HorizontalScrollViewParent extends HorizontalScrollView {
	private GestureDetector mGestureDetector;
	private ScrollingGestureListener mGestureListener;
	
	public HorizontalScrollViewParent(Context context) {
		super(context);
		initView(context);
	}
	
	public HorizontalScrollViewParent(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	public HorizontalScrollViewParent(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}
	
	private void initView(Context context) {
		// Long press is turned off so that a finger held still and then dragged still produces
		// scroll events.
		mGestureDetector = new GestureDetector(context, mGestureListener = new ScrollingGestureListener());
		mGestureDetector.setIsLongpressEnabled(false);
		setOverScrollMode(View.OVER_SCROLL_NEVER);
	}
	
	/*
	 * Scroll view horizontally to show its child centered horizontally
	 */
	public void alignCenterHorizontal() {
		View child = getChildAt(0);
		// For example, a child 800 wide in a view 400 wide scrolls to 200. Nothing happens if the
		// child is not wider than the view.
		int deltaX = (child.getWidth() - getWidth()) / 2;
		if (deltaX > 0) {
			scrollTo(deltaX, 0);
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Every touch goes to the detector instead of HorizontalScrollView's own handling.
		return mGestureDetector.onTouchEvent(ev);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			// The listener's fields must be set here before the detector calls onDown, which uses
			// them. The down event reaches onInterceptTouchEvent even when a child goes on to
			// handle it.
			mGestureListener.onDownInternal(ev);
		}
		ScrollViewChild sv = ((ScrollViewChild)getChildAt(0));
		// The non-short-circuit | makes both views see every event, and either one can claim the
		// gesture.
		return super.onInterceptTouchEvent(ev) | sv.onInterceptTouchEvent(ev);
	}
	
	private class ScrollingGestureListener extends GestureDetector.SimpleOnGestureListener {
		private HorizontalScrollViewParent hs;
		private float mScrollX;
		private float mScrollY;
		private float mX;
		private float mY;
		private ScrollViewChild vs;
		private View vsChild;
		
		private void onDownInternal(MotionEvent e) {
			hs = HorizontalScrollViewParent.this;
			vs = (ScrollViewChild)hs.getChildAt(0);
			vsChild = vs.getChildAt(0);
			mScrollX = hs.getScrollX();
			mScrollY = vs.getScrollY();
			mX = e.getX();
			mY = e.getY();
		}
		
		public boolean onDown(MotionEvent e) {
			// A new touch stops any fling still running in both views.
			hs.fling(0);
			vs.fling(0);
			return true;
	    }
		
		public boolean onScroll (MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// The position is the start offset minus the finger's travel since the down event. It
			// is worked out from the stored start rather than from distanceX and distanceY.
			float nextScrollPointX = mScrollX - e2.getX() + mX;
			float nextScrollPointY = mScrollY - e2.getY() + mY;
			// The horizontal limit is the vertical view's width minus this view's width. The
			// vertical limit is the inner content's height minus the vertical view's height.
			float maxX = vs.getWidth() - hs.getWidth();
			float maxY = vsChild.getHeight() - vs.getHeight();
			// Past an edge, the stored start point moves by the overshoot, so turning back moves
			// the content at once. Example: start offset 0, mX 100, finger at 130 gives -30, so mX
			// becomes 130 and the recomputed position is 0.
			if (nextScrollPointX < 0) {
				mX -= nextScrollPointX;
			} else if (nextScrollPointX > maxX) {
				mX -= nextScrollPointX - maxX;
			}
			if (nextScrollPointY < 0) {
				mY -= nextScrollPointY;
			} else if (nextScrollPointY > maxY) {
				mY -= nextScrollPointY - maxY;
			}
			nextScrollPointX = mScrollX - e2.getX() + mX;
			nextScrollPointY = mScrollY - e2.getY() + mY;
			hs.scrollTo(Math.round(nextScrollPointX), 0);
			vs.scrollTo(0, Math.round(nextScrollPointY));
            return true;
	    }
		
		public boolean onFling (MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			final float kFlingVelocityFactor = 0.75f;
			// Velocities are negated because a finger moving one way scrolls the offset the other
			// way. They are then scaled by 0.75.
			hs.fling((int)(-velocityX * kFlingVelocityFactor));
			vs.fling((int)(-velocityY * kFlingVelocityFactor));
			return true;
	    }
		
	}
}
