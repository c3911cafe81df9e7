/*
 * Holds the splash until two things have both happened: a 700 ms delay and the version-check task
 * reporting back. Each sets its own flag and calls openNextScreenIfPossible, so whichever finishes
 * second performs the navigation. It goes to the update screen when an update is available and to
 * the opening screen otherwise.
 */
package com.dravavo.viaegencia.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.dravavo.viaegencia.R;
import com.dravavo.viaegencia.VIADravavoApplication;
import com.dravavo.viaegencia.domain.AppUpdateInfo;
import com.dravavo.viaegencia.logic.ws.WsRequests;
import com.dravavo.viaegencia.logic.ws.tasks.AbstractWsTask;
import com.dravavo.viaegencia.ui.VIADravavoActivity;
import com.dravavo.viaegencia.utils.NavigationHelper;

/**
 * This Activity displayed for a few time at the application start up period.
 * Then it opens the next activity or the update screen.
 */
public class SplashScreen extends VIADravavoActivity {
	
	private static final int SPLASH_WAITING_TIMEOUT = 700;

	private boolean mIsWaitingTimePassed;
	private boolean mIsUpdateChecked;
	
	private AppUpdateInfo mUpdateInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		new Handler().postDelayed(new Runnable() {
			/*
			 * Using handler with postDelayed(Runnable, long) is a common way
			 * to perform some action in the future.
			 */
			@Override
			public void run() {
				mIsWaitingTimePassed = true;
								
				openNextScreenIfPossible();
			}
		}, SPLASH_WAITING_TIMEOUT);
		
		new CheckVersionTask(this, VIADravavoApplication.getLanguage()).exec();
		
	}
	
	private void openNextScreenIfPossible() {
		// isFinishing() prevents a second navigation once finish() has run, including when the
		// activity is closed before the timer fires.
		if (!isFinishing() && mIsWaitingTimePassed && mIsUpdateChecked) {
			finish();
			// A null result is handled the same as no update, so the user still reaches the
			// opening screen.
			if (mUpdateInfo != null && mUpdateInfo.isAvailable()) {
				AppUpdateScreen.open(this, mUpdateInfo);
			}
			else {
				NavigationHelper.startActivity(this, new Intent(this, OpeningScreen.class), R.anim.fade_in, R.anim.activity_hold);
			}
		}
	}
	
	private void onUpdateChecked(AppUpdateInfo updateInfo) {
		mUpdateInfo = updateInfo;
		mIsUpdateChecked = true;
		
		openNextScreenIfPossible();
	}
	
	/**
	 * Static, so it holds no implicit reference to the activity; the parent is passed in to
	 * onTaskEnded instead.
	 */
	private static class CheckVersionTask extends AbstractWsTask<SplashScreen> {
		
		private AppUpdateInfo mAppUpdateInfo;
		private final String mLanguage;

		public CheckVersionTask(SplashScreen parent, String language) {
			super(parent);
			mLanguage = language;
		}
		
		@Override
		protected void doBackgroundTask() throws Exception {
			// The result is kept in this field until onTaskEnded passes it to the activity.
			mAppUpdateInfo = WsRequests.getVersionInfo(mLanguage);
		}
		
		@Override
		protected void onTaskEnded(SplashScreen parent) {
			super.onTaskEnded(parent);
			
			parent.onUpdateChecked(mAppUpdateInfo);
		}
		
	}
}
