/*
 * Drives SessionHandlingExecutor.executeSecured with a task that records each token it receives
 * and throws SessionExpiredException a set number of times, against the server started before each
 * test. With no stored user, nothing runs. A missing token is fetched by logging in, and one
 * expiry renews the token and retries once. A second expiry is passed on, and a failed renewal
 * surfaces as session expiry with the token cleared.
 */
package com.dravavo.viaegencia.logic.ws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dravavo.viaegencia.Host;
import com.dravavo.viaegencia.domain.UserSession;
import com.dravavo.viaegencia.logic.prefs.UserPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Secured calls: a missing token logs in first, an expired one is renewed and the call retried once. */
@RunWith(RobolectricTestRunner.class)
public class SessionHandlingExecutorTest {

	/** The app reads the server's address once, when it first uses WsRequestsHelper. */
	@Before
	public void server() {
		Host.startServer();
	}

	/** Records the tokens it is called with and throws SessionExpiredException for the first `expired` calls. */
	private static final class Call implements SessionHandlingExecutor.SessionHandlingTask<String> {
		/**
		 * Tokens in call order; its size is the number of times the task ran.
		 */
		final List<String> tokens = new ArrayList<String>();
		private int mExpired;

		Call(int expired) {
			mExpired = expired;
		}

		@Override
		public String execute(UserSession session) throws Exception {
			tokens.add(session.getToken());
			// Post-decrement: with mExpired at 1, the first call sees 1, throws and leaves 0; the
			// second call sees 0 and returns.
			if (mExpired-- > 0) {
				throw new SessionExpiredException(null);
			}
			return "done";
		}
	}

	/**
	 * Only name, password and token are stored, with no profile id, so the one read later comes
	 * from the log-in.
	 */
	private static void store(String password, String token) {
		final UserSession session = new UserSession();
		session.setUserName("ole.hansen@example.com");
		session.setPassword(password);
		session.setToken(token);
		UserPreferences.saveSession(session);
	}

	@Test
	public void noStoredUserMeansNoCall() throws Exception {
		final Call call = new Call(0);
		// With no stored session the task never runs and the result is null.
		assertNull(SessionHandlingExecutor.executeSecured(call));
		assertTrue(call.tokens.isEmpty());
	}

	@Test
	public void missingTokenLogsInFirstAndExpiredTokenIsRenewedAndRetriedOnce() throws Exception {
		store("Passord1", null);
		Call call = new Call(0);
		assertEquals("done", SessionHandlingExecutor.executeSecured(call));
		final String first = UserPreferences.getSession().getToken();
		assertEquals(1, call.tokens.size());
		assertEquals(first, call.tokens.get(0));
		// The profile id is filled in from the log-in reply.
		assertEquals("100871", UserPreferences.getSession().getProfileId());

		call = new Call(1);
		assertEquals("done", SessionHandlingExecutor.executeSecured(call));
		assertEquals(2, call.tokens.size());
		assertEquals(first, call.tokens.get(0));
		// The retry gets a new token, and that token is the one saved.
		assertNotEquals(first, call.tokens.get(1));
		assertEquals(call.tokens.get(1), UserPreferences.getSession().getToken());

		call = new Call(2);
		try {
			SessionHandlingExecutor.executeSecured(call);
			fail();
		} catch (SessionExpiredException e) {
			// On two expiries the task ran twice, the first call and one retry, and the second
			// expiry is thrown to the caller.
			assertEquals(2, call.tokens.size());
		}
	}

	@Test
	public void failedRenewalIsSessionExpiryAndLeavesNoToken() throws Exception {
		store("Passord2", "stale");
		final Call call = new Call(1);
		try {
			SessionHandlingExecutor.executeSecured(call);
			fail();
		} catch (SessionExpiredException e) {
			// The cause is the renewal's failure, an authentication failure reported by the
			// server.
			assertEquals(WsError.AUTHENTICATION_FAILURE, ((WsProtocolException) e.getCause()).getApiError());
		}
		assertEquals(1, call.tokens.size());
		// The task ran once before the renewal failed, and the stored token is cleared.
		assertNull(UserPreferences.getSession().getToken());
	}
}
