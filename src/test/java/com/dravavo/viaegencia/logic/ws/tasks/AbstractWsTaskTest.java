/*
 * Drives AbstractWsTask subclasses through exec and checks the toast, the events on EventsBus and
 * the number of open holds on the ORMLite helper. Failing throws a chosen exception from its
 * background step and flags when onTaskEnded has run, so run can wait for the end before the
 * latest toast is read. The number of holds is read by reflection from OpenHelperManager's static
 * instanceCount field.
 */
package com.dravavo.viaegencia.logic.ws.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.AsyncTask;

import com.azcltd.fluffyevents.EventsBus;
import com.dravavo.viaegencia.Host;
import com.dravavo.viaegencia.R;
import com.dravavo.viaegencia.logic.Events;
import com.dravavo.viaegencia.logic.ws.SessionExpiredException;
import com.dravavo.viaegencia.logic.ws.WsError;
import com.dravavo.viaegencia.logic.ws.WsProtocolException;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** What the user sees when a JSON task fails: the server's message, "no connection", an error, or the log-in screen. */
@RunWith(RobolectricTestRunner.class)
public class AbstractWsTaskTest {

	/**
	 * Fails in the background with the given exception, then records that the task has ended once
	 * the base handling is done.
	 */
	private static final class Failing extends AbstractWsTask<Object> {
		private final Exception mError;
		boolean ended;

		Failing(Exception error) {
			// Any object serves as the parent here.
			super(new Object());
			mError = error;
		}

		@Override
		protected void doBackgroundTask() throws Exception {
			throw mError;
		}

		@Override
		protected void onTaskEnded(Object parent) {
			// The base call comes first, so ended turns true only after the base class has shown
			// its toast or posted its event.
			super.onTaskEnded(parent);
			ended = true;
		}
	}

	private static void run(Exception error) {
		final Failing task = new Failing(error);
		task.exec();
		Host.await(() -> task.ended);
	}

	/** How many holds on the app's database helper are open. */
	private static int helperHolds() throws Exception {
		final Field count = OpenHelperManager.class.getDeclaredField("instanceCount");
		count.setAccessible(true);
		return count.getInt(null);
	}

	@Test
	public void aTaskWhoseScreenIsGoneStillReleasesTheDatabase() throws Exception {
		final int held = helperHolds();
		final boolean[] gone = new boolean[1];
		// Built with true as the second argument; the count below goes up by one at exec, showing
		// the task holds the database helper.
		final AbstractWsTask<Object> task = new AbstractWsTask<Object>(new Object(), true) {
			@Override
			protected Object getParent() {
				// Returns null once the background step has run, as if the screen had been
				// collected.
				return gone[0] ? null : super.getParent();
			}

			@Override
			protected void doBackgroundTask() {
				// the screen is closed and collected while the task works
				gone[0] = true;
			}
		};
		task.exec();
		assertEquals(held + 1, helperHolds());
		Host.await(() -> task.getStatus() == AsyncTask.Status.FINISHED);
		// The hold is released even though getParent returns null by the end.
		assertEquals(held, helperHolds());
	}

	@Test
	public void errorsBecomeTheRightToastOrTheSessionExpiredEvent() {
		final Context app = RuntimeEnvironment.getApplication();
		final List<Integer> events = new ArrayList<Integer>();
		// Collects every event id posted on the bus to the listener registered as "test".
		EventsBus.register("test", (event, params, broadcast) -> events.add(event));

		run(new WsProtocolException("Wrong user name or password.", 200, WsError.AUTHENTICATION_FAILURE));
		assertEquals("Wrong user name or password.", ShadowToast.getTextOfLatestToast());
		// A plain IOException shows the no-connection message.
		run(new IOException("refused"));
		assertEquals(app.getString(R.string.alert_dialog_no_connection_message), ShadowToast.getTextOfLatestToast());
		// Any other exception shows only the generic error title.
		run(new IllegalStateException("bug"));
		assertEquals(app.getString(R.string.alert_dialog_error_title), ShadowToast.getTextOfLatestToast());
		// None of these failures posts an event.
		assertTrue(events.isEmpty());

		ShadowToast.reset();
		// Session expiry posts LOGOUT_USER instead of showing a toast. The event can arrive after
		// the task ends, hence the wait.
		run(new SessionExpiredException(null));
		Host.await(() -> !events.isEmpty());
		assertEquals(Integer.valueOf(Events.LOGOUT_USER), events.get(0));
		// The toasts were reset above, so a null here proves that no toast was shown.
		assertNull(ShadowToast.getTextOfLatestToast());
	}
}
