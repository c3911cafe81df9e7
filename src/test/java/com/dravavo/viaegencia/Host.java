/*
 * Test-side helpers that drive the app the way Android and a user would. startServer runs a
 * StandInServer and publishes its addresses as system properties. launch, open and next build
 * screens with Robolectric from the intents the app starts, and type, text and texts write and
 * read views. await is the one wait loop: it advances the paused main looper and sleeps briefly so
 * AsyncTask threads can work, and settle and next are built on it. logIn chains these steps in
 * order, so a test can start from the itinerary list.
 */
package com.dravavo.viaegencia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * The host's part for the start and the tests: the stand-in server the app is pointed at, and
 * Android's part of starting the screens that the app asks for.
 */
public final class Host {

	/**
	 * Shared by every test in the JVM; null until the first startServer, and afterwards only
	 * replaced by a restarted server on the same port.
	 */
	private static StandInServer sServer;

	/**
	 * Only static helpers; never instantiated.
	 */
	private Host() {
	}

	/**
	 * Starts the stand-in server with fresh state. The app reads its address once, so the server
	 * keeps the port it was first given.
	 */
	public static synchronized StandInServer startServer() {
		if (sServer == null) {
			sServer = StandInServer.start(0);
			// Published only on the first start, because later starts reuse the same addresses.
			System.setProperty("viaegencia.json.server", sServer.jsonBase());
			System.setProperty("viaegencia.soap.url", sServer.soapUrl());
		} else {
			// The old instance is stopped before the new one binds, so the port is free for it.
			sServer.stop();
			// The greedy regex keeps the digits between the last colon followed by digits and the
			// next slash, which is the port the SOAP URL carries. The new server binds there with
			// none of the earlier tests' state.
			sServer = StandInServer.start(Integer.parseInt(sServer.soapUrl().replaceAll(".*:(\\d+)/.*", "$1")));
		}
		return sServer;
	}

	/**
	 * Runs the main looper, with its clock, and lets the background tasks work until the
	 * condition holds; fails after 20 seconds.
	 */
	public static void await(BooleanSupplier condition) {
		await(20000, condition);
	}

	/**
	 * The condition is tried before each round, so one already true returns at once without
	 * running the looper. The timeout counts wall-clock time, while each round moves the looper's
	 * clock 50 ms, so delayed main-thread messages come due much faster than real time.
	 */
	public static void await(long timeoutMillis, BooleanSupplier condition) {
		final long end = System.currentTimeMillis() + timeoutMillis;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("Timed out waiting");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				// The short real sleep gives the AsyncTask threads time to run between looper
				// rounds.
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/**
	 * Lets the background tasks a test leaves running finish, with their results on the main
	 * thread, so that nothing of one test (a database helper held, a screen started) reaches into
	 * the next one.
	 */
	public static void settle() {
		final ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		// One-element array, so the lambda can update a count it keeps across calls.
		final int[] quiet = new int[1];
		// Counts consecutive checks where the pool has no running or queued task and the main
		// looper is idle; any busy check resets the count to zero. The wait therefore ends only at
		// the fourth quiet check in a row, after three idle looper rounds, which also catches a
		// task posted by a result that just ran.
		await(() -> (pool.getActiveCount() == 0 && pool.getQueue().isEmpty()
				&& shadowOf(Looper.getMainLooper()).isIdle() ? ++quiet[0] : (quiet[0] = 0)) > 3);
	}

	/** The next screen an app's screen started, or null when none was. */
	public static Intent nextStarted() {
		// getNextStartedActivity takes the intent off the recorded list, so each call sees a
		// started screen only once.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Waits for the app to start a screen and creates it as Android would. */
	public static Activity next() {
		final Intent[] started = new Intent[1];
		// The lambda both waits and fetches, storing the intent it finds; because the intent is
		// consumed, it must not be asked for twice.
		await(() -> (started[0] = nextStarted()) != null);
		return open(started[0]);
	}

	public static Activity open(Intent intent) {
		try {
			// The class is the one the intent's component names; asSubclass throws
			// ClassCastException if it is not an Activity.
			final Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			// setup runs create, start, post-create and resume and makes the screen visible, as a
			// real start would.
			return Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * The screen made again from the state it saves, as Android does when the device is turned;
	 * the old one stays as it was.
	 */
	public static Activity turn(Activity screen) {
		final Bundle saved = new Bundle();
		// State is saved through the instrumentation, so the screen's onSaveInstanceState and its
		// views fill the bundle.
		InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(screen, saved);
		// The new screen gets the same intent and receives the bundle in onCreate and
		// onRestoreInstanceState; the old instance is neither paused nor destroyed.
		return Robolectric.buildActivity(screen.getClass(), screen.getIntent()).setup(saved).get();
	}

	/** Starts the app from its launcher screen, as Android would. */
	public static Activity launch() {
		// The package manager's launch intent names the launcher activity; any screen it starts is
		// collected afterwards with next.
		return open(RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()));
	}

	/**
	 * Starts the app against a fresh stand-in server and logs in from the opening screen as a
	 * user does; returns the screen that log-in opens (the itinerary list).
	 */
	public static Activity logIn(String email, String password) {
		startServer();
		// The launcher screen itself is not used; next waits for the opening screen it starts.
		launch();
		final Activity opening = next();
		opening.findViewById(R.id.login_button).performClick();
		final Activity login = next();
		// Both fields are filled before the click, since the click submits whatever the fields
		// hold at that moment.
		type(login, R.id.email_edit_field, email);
		type(login, R.id.password_edit_field, password);
		login.findViewById(R.id.login_button).performClick();
		return next();
	}

	/** Types the text into the screen's field, as a user does. */
	public static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	/** The text the screen's view shows. */
	public static String text(Activity screen, int id) {
		// Throws ClassCastException if the id names a view that is not a TextView, and
		// NullPointerException if the screen has no such view.
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** The texts a user sees on the screen. */
	public static List<String> texts(Activity activity) {
		final List<String> texts = new ArrayList<String>();
		// The walk starts at the decor view, so views outside the content view are included along
		// with it.
		collect(activity.getWindow().getDecorView(), texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		// isShown is false if this view or any ancestor is not visible, so a hidden group drops
		// its whole subtree.
		if (!view.isShown()) {
			return;
		}
		// Buttons and edit fields are TextViews too, so their labels and typed texts count; empty
		// texts are skipped.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			final ViewGroup group = (ViewGroup) view;
			// Each parent is collected before its children, and children in index order, so the
			// list follows a depth-first walk of the layout.
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), texts);
			}
		}
	}
}
