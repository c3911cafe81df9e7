/*
 * Checks how numeric error codes from the JSON API map to WsError values and their display flags,
 * and how WsRequestsHelper turns a code, message and HTTP status into the exception that
 * background tasks catch. Only INVALID_TOKEN becomes a SessionExpiredException, which wraps the
 * WsProtocolException as its cause. Every other code stays a WsProtocolException carrying the
 * error, the message and the status. The last test makes a real request to the local server, so
 * each test starts that server first.
 */
package com.dravavo.viaegencia.logic.ws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dravavo.viaegencia.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The JSON error contract: server codes to WsError, and WsError to the exception the tasks see. */
@RunWith(RobolectricTestRunner.class)
public class WsErrorTest {

	/** The app reads the server's address once, when it first uses WsRequestsHelper. */
	@Before
	public void server() {
		// Runs before every test so that the address WsRequestsHelper picks up points at a running
		// server when postJson is called.
		Host.startServer();
	}

	@Test
	public void codesMapToTheirErrorAndFlags() {
		// Several distinct codes share one WsError, so find maps many codes to one value rather
		// than one to one.
		assertSame(WsError.INVALID_TOKEN, WsError.find(3));
		assertSame(WsError.INVALID_TOKEN, WsError.find(10010));
		assertSame(WsError.INVALID_TOKEN, WsError.find(23100));
		assertSame(WsError.AUTHENTICATION_FAILURE, WsError.find(4));
		assertSame(WsError.VALIDATION_ERROR, WsError.find(10001));
		assertSame(WsError.OTHER, WsError.find(23075));
		// Codes without an entry, such as 0 or 23101 just past 23100, fall back to UNKNOWN rather
		// than null.
		assertSame(WsError.UNKNOWN, WsError.find(0));
		assertSame(WsError.UNKNOWN, WsError.find(23101));

		// INVALID_TOKEN carries no display flag at all, because its handling goes through
		// SessionExpiredException instead, as the next test shows.
		assertFalse(WsError.INVALID_TOKEN.isShowDialog() || WsError.INVALID_TOKEN.isHardcoded()
				|| WsError.INVALID_TOKEN.isCloseBooking() || WsError.INVALID_TOKEN.isInlined());
		assertTrue(WsError.AUTHENTICATION_FAILURE.isShowDialog() && WsError.AUTHENTICATION_FAILURE.isCloseBooking());
		assertFalse(WsError.AUTHENTICATION_FAILURE.isHardcoded());
		assertTrue(WsError.GENERAL_ERROR.isHardcoded());
		assertTrue(WsError.CONFIRM_BOOKING_ERROR.isInlined() && !WsError.CONFIRM_BOOKING_ERROR.isShowDialog());
	}

	@Test
	public void onlyAnInvalidTokenBecomesSessionExpiry() throws Exception {
		try {
			WsRequestsHelper.throwWsError(10010, "expired", 200);
			fail();
		} catch (SessionExpiredException e) {
			// The protocol exception survives as the cause, so the WsError can still be read after
			// the conversion.
			assertSame(WsError.INVALID_TOKEN, ((WsProtocolException) e.getCause()).getApiError());
		}
		try {
			WsRequestsHelper.throwWsError(10015, "No such user", 200);
			fail();
		} catch (WsProtocolException e) {
			// An error reported alongside HTTP 200 counts as an API error only, and it keeps the
			// server's text both as the message and as the API message.
			assertTrue(e.isApiError() && !e.isHttpError());
			assertSame(WsError.INVALID_FIELD_VALUE, e.getApiError());
			assertEquals("No such user", e.getMessage());
			assertEquals("No such user", e.getApiErrorMessage());
		}
		// When the exception is built from a status alone, it has no API error and no API message,
		// and its message embeds the status.
		final WsProtocolException http = new WsProtocolException(502);
		assertTrue(http.isHttpError() && !http.isApiError());
		assertEquals("Server returned wrong status code: 502", http.getMessage());
		assertNull(http.getApiErrorMessage());
		final WsProtocolException plain = new WsProtocolException("Server response is empty");
		assertFalse(plain.isHttpError() || plain.isApiError());
	}

	@Test
	public void anErrorObjectWinsOverTheHttpStatus() throws Exception {
		try {
			// Posts to a call the server does not know, which answers 404 with an error object.
			WsRequestsHelper.postJson("/nosuchcall", new Object(), Object.class);
			fail();
		} catch (WsProtocolException e) {
			// The error object's code decides the WsError and its text becomes the message, while
			// the 404 is still kept in getHttpStatus.
			assertSame(WsError.UNSUPPORTED, e.getApiError());
			assertEquals(404, e.getHttpStatus());
			assertEquals("Unknown service nosuchcall", e.getMessage());
		}
	}
}
