/*
 * Sends every web-service request as an HTTP POST of a Gson-serialized object to one base URL,
 * which is chosen once in the static initializer. postJson opens the connection through a shared
 * OkHttpClient. process then sets the user agent and timeouts, writes the UTF-8 body and reads the
 * reply from the input or error stream. checkResponse turns server error objects and non-2xx codes
 * into exceptions before the reply is parsed into the requested class. throwWsError maps
 * INVALID_TOKEN to SessionExpiredException, and execute runs secured tasks through
 * SessionHandlingExecutor.
 */
package com.dravavo.viaegencia.logic.ws;

import android.os.Build;

import com.dravavo.viaegencia.VIADravavoApplication;
import com.dravavo.viaegencia.domain.UserSession;
import com.dravavo.viaegencia.logic.ws.json.resp.JsonResponseBookingError;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.squareup.okhttp.OkHttpClient;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;

/**
 * A static helper for the RESTful WS calls.
 * 
 */
public class WsRequestsHelper {

	private static final String TAG = "VIADravavo.HTTP";

	/**
	 * Positional arguments are the app version without its build part, the device model and the
	 * Android release.
	 */
	private static final String CUSTOM_USER_AGENT = "VIA Dravavo/%1$s (%2$s, Android/%3$s)";

	private static final String SERVER_PROD = "https://mobile.services.example/m/mobile-services";

	private static final String SERVER_STAGE = "https://mobile.services.example/md/mobile-services";

	private static final String SERVER_DEV = "https://mobile.services.example/md/mobile-services";

	private static String SERVER;

	private static final String SERVER_API;

	private static OkHttpClient sHttpClient;

	private static Gson sGson;

	static {
		// TEST selects the dev server, STAGE the stage server, and any other mode production.
		switch (VIADravavoApplication.JSON_API_MODE) {
		case TEST:
			SERVER = SERVER_DEV;
			break;
		case STAGE:
			SERVER = SERVER_STAGE;
			break;
		default:
			SERVER = SERVER_PROD;
			break;
		}

		// The setting viaegencia.json.server points the app at another server.
		SERVER = System.getProperty("viaegencia.json.server", SERVER);

		// Each endpoint path is appended to this base; for example, "/login" becomes SERVER +
		// "/rest/post/json/login".
		SERVER_API = SERVER + "/rest/post/json";

		sHttpClient = new OkHttpClient();
		sGson = new Gson();
	}

	/**
	 * Uses Timeouts.DEFAULT; only book passes its own timeout.
	 */
	static <T> T postJson(final String path, final Object jsonObject, final Class<T> responseClazz) throws IOException, SessionExpiredException {
		return postJson(path, jsonObject, responseClazz, Timeouts.DEFAULT);
	}

	static <T> T postJson(final String path, final Object jsonObject, final Class<T> responseClazz, final int timeoutMillis) throws IOException, SessionExpiredException {
		final HttpURLConnection connection = sHttpClient.open(new URL(SERVER_API + path));
		connection.setRequestMethod("POST");
		connection.addRequestProperty("Content-Type", "application/json");
		final String reqStr = sGson.toJson(jsonObject);
		return process(connection, reqStr, responseClazz, timeoutMillis);
	}

	private static <T> T process(final HttpURLConnection connection, final String body, final Class<T> clazz, final int timeoutMillis) throws IOException, SessionExpiredException {
		connection.addRequestProperty("User-Agent", getCustomUserAgent());
		connection.setConnectTimeout(timeoutMillis);
		connection.setReadTimeout(timeoutMillis);

		if (body != null) {
			writeBody(connection, body);
		}

		InputStream in;
		// When getInputStream reports the HTTP failure as FileNotFoundException, the error stream
		// is read instead, so a server error body can still be turned into a WsError.
		try {
			in = connection.getInputStream();
		} catch (final FileNotFoundException e) {
			in = connection.getErrorStream();
		}

		try {
			if (in == null) {
				throw new WsProtocolException("Server response is empty");
			}

			final String respStr = readBody(in);
			// The reply is checked before it is parsed into clazz, so an error body throws instead
			// of becoming a mostly empty response object.
			checkResponse(connection.getResponseCode(), respStr);

			return sGson.fromJson(respStr, clazz);
		} catch (final JsonSyntaxException e) {
			throw new WsProtocolException("Incorrect server response format");
		} finally {
			if (in != null) {
				in.close();
			}
		}
	}

	public static String getCustomUserAgent() {
		// Keeps the text before the first space; for example, "1.4 b12" gives "1.4".
		final String versionWithoutBuild = VIADravavoApplication.getAppVersion().split(" ")[0];
		return String.format(CUSTOM_USER_AGENT, versionWithoutBuild, Build.MODEL, Build.VERSION.RELEASE);
	}

	private static void writeBody(final HttpURLConnection connection, final String body) throws IOException {
		OutputStream out = null;
		OutputStreamWriter writer = null;
		try {
			out = connection.getOutputStream();
			writer = new OutputStreamWriter(out, "UTF-8");
			writer.write(body);
		} finally {
			if (writer != null) {
				writer.close();
			}
			if (out != null) {
				out.close();
			}
		}
	}

	private static String readBody(final InputStream in) throws IOException {
		final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		final byte[] data = new byte[4096];
		int c;
		while ((c = in.read(data, 0, data.length)) != -1) {
			buffer.write(data, 0, c);
		}
		buffer.flush();
		// The body is decoded only after all chunks are buffered, so a multi-byte UTF-8 character
		// split across two 4096-byte reads still decodes correctly.
		return new String(buffer.toByteArray(), "UTF-8");
	}

	/**
	 * The body is first tried as an error object, and a parse failure there is ignored. An error
	 * object throws even with a 2xx status. Otherwise any status whose hundreds digit is not 2,
	 * such as 500 (500 / 100 = 5), throws with that code.
	 */
	private static void checkResponse(final int httpCode, final String respStr) throws WsProtocolException, SessionExpiredException {
		JsonResponseBookingError error = null;
		try {
			error = sGson.fromJson(respStr, JsonResponseBookingError.class);
		} catch (final Exception e) {
			// response is not an error object
		}

		if (error != null && error.getError() != null) {
			throwWsError(error.getError().getCode(), error.getError().getMessage(), httpCode);
		}

		if (httpCode / 100 != 2) {
			throw new WsProtocolException(httpCode);
		}
	}

	/**
	 * Always throws. WsError.find maps the numeric code, and INVALID_TOKEN is wrapped in
	 * SessionExpiredException so callers can handle an expired session separately.
	 */
	static void throwWsError(final int errorCode, final String errorMessage, final int httpCode) throws WsProtocolException, SessionExpiredException {
		final WsProtocolException wsException = new WsProtocolException(errorMessage, httpCode, WsError.find(errorCode));
		if (wsException.getApiError() == WsError.INVALID_TOKEN) {
			throw new SessionExpiredException(wsException);
		} else {
			throw wsException;
		}
	}

	/**
	 * SessionExpiredException, IOException and ParseException are rethrown unchanged. Any other
	 * exception from the executor is wrapped in RuntimeException so it fits this method's
	 * signature.
	 */
	static <T> T execute(final SecuredWsTask<T> task) throws IOException, ParseException, SessionExpiredException {
		try {
			return SessionHandlingExecutor.executeSecured(task);
		} catch (final SessionExpiredException e) {
			throw e;
		} catch (final IOException e) {
			throw e;
		} catch (final ParseException e) {
			throw e;
		} catch (final Exception e) {
			throw new RuntimeException(e);
		}
	}

	abstract static class SecuredWsTask<T> implements SessionHandlingExecutor.SessionHandlingTask<T> {
		@Override
		abstract public T execute(UserSession session) throws IOException, ParseException, SessionExpiredException;
	}

}
