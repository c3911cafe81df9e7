/*
 * Drives a status bar made of a title, a refresh button and a progress view, all found by id
 * inside a view group. Each public setter stores one piece of state, then setUpCurrentMode
 * rebuilds the whole bar from all stored state. Text mode wins over offline, offline over
 * updating, and updating over online. Clicks on the refresh button are forwarded to the listener
 * given to setConnectionBarDelegate.
 */
package com.dravavo.viaegencia.ui.widgets;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dravavo.viaegencia.R;
import com.dravavo.viaegencia.VIADravavoApplication;
import com.dravavo.viaegencia.utils.DateTimeUtilities;

import java.util.Date;

public final class ConnectionBarController implements View.OnClickListener {
	private ViewGroup mConnectionBarViewGroup;
	private TextView mTitleTextView;
	private Button mRefreshButton;
	private View mProgressView;
	private boolean mIsOfflineMode;
	private boolean mIsTextMode;
	private Date mLastUpdatedDate;
	private String mTextModeTitle;
	private ConnectionBarListener mConnectionBarListener;
	/**
	 * setUpdatingMode(true) adds one and false subtracts one, so overlapping updates show as
	 * updating until each start has a matching stop. For example, true, true, false leaves 1, and
	 * the bar still shows updating.
	 */
	private int mUpdatingCounter;
	
	/**
	 * These are loaded once. The two updated strings are format patterns that take the formatted
	 * date.
	 */
	private final String mUpdatedModeTitleString; 
	private final String mUpdatingModeTitleString;
	private final String mOfflineUpdatedModeTitleString;
	private final String mOfflineModeTitleString;
	
	public ConnectionBarController(ViewGroup connectionBarViewGroup) {
		mConnectionBarViewGroup = connectionBarViewGroup;
		mTitleTextView = (TextView)connectionBarViewGroup.findViewById(R.id.connection_bar_title);
		mRefreshButton = (Button)connectionBarViewGroup.findViewById(R.id.refresh_button);
		mProgressView = connectionBarViewGroup.findViewById(R.id.loading_progress_bar);
		// Construction fails at once if the layout lacks any of the three child views, instead of
		// failing later when they are used.
		if (mTitleTextView == null || mRefreshButton == null || mProgressView == null) {
			throw new NullPointerException();
		}
		mRefreshButton.setOnClickListener(this);
		Resources res = connectionBarViewGroup.getContext().getResources();
		mUpdatedModeTitleString = res.getString(R.string.connection_bar_updated);
		mUpdatingModeTitleString = res.getString(R.string.connection_bar_updating);
		mOfflineUpdatedModeTitleString = res.getString(R.string.connection_bar_offline_updated);
		mOfflineModeTitleString = res.getString(R.string.connection_bar_offline);
	}
	
	public void setConnectionBarDelegate(ConnectionBarListener connectionBarListener) {
		mConnectionBarListener = connectionBarListener;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.refresh_button:
				if (mConnectionBarListener != null) {
					mConnectionBarListener.onRefreshButtonClick();
				}
				break;
		}
	}
	
	/**
	 * The title given here replaces every other mode's title while text mode is on. The bar keeps
	 * the online background and hides both the button and the progress view.
	 */
	public void setTextMode(boolean isTextMode, String title) {
		mIsTextMode = isTextMode;
		mTextModeTitle = title;
		setUpCurrentMode();
	}

	
	public void setLastUpdatedDate(Date lastUpdatedDate) {
		mLastUpdatedDate = lastUpdatedDate;
		setUpCurrentMode();
	}
	
	public void setOfflineMode(boolean isOfflineMode) {
		mIsOfflineMode = isOfflineMode;
		setUpCurrentMode();
	}
	
	public void setUpdatingMode(boolean isUpdatingMode) {
		mUpdatingCounter += isUpdatingMode ? 1 : -1;
		setUpCurrentMode();
	}
	
	private void setUpCurrentMode() {
		// The language is read on every rebuild but only used when a last-updated date is
		// formatted.
		String language = VIADravavoApplication.getLanguage();
		int backgroundResId = R.drawable.connection_bar_online_background;
		String title;
		// Hiding both first means each branch only turns on what it needs.
		mRefreshButton.setVisibility(View.GONE);
		mProgressView.setVisibility(View.GONE);
		if (mIsTextMode) {
			title = mTextModeTitle;
		} else if (mIsOfflineMode) {
			backgroundResId = R.drawable.connection_bar_offline_background;
			if (mLastUpdatedDate == null) { //"Offline"
				title = mOfflineModeTitleString;
			} else { //"Offline - updated ..."
				title = DateTimeUtilities.getInstance().formatConnectionBarDate(mLastUpdatedDate);
				// For languages other than English, the formatted date is lowercased before it is
				// put into the pattern.
				if (!language.equalsIgnoreCase("en")) {
					title = title.toLowerCase();
				}
				title = String.format(mOfflineUpdatedModeTitleString, title);
				
			}
		} else if (mUpdatingCounter > 0) { //"Updating... and progressBar"
			mRefreshButton.setVisibility(View.VISIBLE);
			// While updating, the button is shown but disabled until the counter drops back to
			// zero.
			mRefreshButton.setEnabled(false);
			mProgressView.setVisibility(View.VISIBLE);
			title = mUpdatingModeTitleString;
		} else {//Online
			mRefreshButton.setVisibility(View.VISIBLE);
			mRefreshButton.setEnabled(true);
			if (mLastUpdatedDate == null) {//"Refresh" and don't include "updated"
				// A null title clears the text view, so only the refresh button shows.
				title = null;
			} else {//"Refresh" and include "updated"
				title = DateTimeUtilities.getInstance().formatConnectionBarDate(mLastUpdatedDate);
				if (!language.equalsIgnoreCase("en")) {
					title = title.toLowerCase();
				}
				title = String.format(mUpdatedModeTitleString, title);
			}
		}
		// Background and title are applied on every call, so the bar always matches all stored
		// state.
		mConnectionBarViewGroup.setBackgroundResource(backgroundResId);
		mTitleTextView.setText(title);
	}
	
	public static interface ConnectionBarListener {
		public void onRefreshButtonClick();
	}
}
