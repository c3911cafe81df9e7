/*
 * Exposes each web-service endpoint as a static method that builds a JSON request object, posts it
 * through WsRequestsHelper.postJson to a path such as /login or /booking, and turns the parsed
 * reply into a domain value. login, credentials and getVersionInfo post directly without a
 * session. Every other method runs a SecuredWsTask through WsRequestsHelper.execute, which hands
 * it a UserSession whose token, and usually profile id, goes into the request. login builds the
 * UserSession that carries the token, profile id and permissions from the server. Server error
 * objects and non-2xx HTTP codes reach callers as WsProtocolException, and an invalid-token error
 * reaches them as SessionExpiredException.
 */
package com.dravavo.viaegencia.logic.ws;

import com.dravavo.viaegencia.domain.AppUpdateInfo;
import com.dravavo.viaegencia.domain.UserSession;
import com.dravavo.viaegencia.domain.booking.BookingAgreement;
import com.dravavo.viaegencia.domain.booking.BookingAvailableFlights;
import com.dravavo.viaegencia.domain.booking.BookingDestination;
import com.dravavo.viaegencia.domain.booking.BookingDeviations;
import com.dravavo.viaegencia.domain.booking.BookingExtraInfo;
import com.dravavo.viaegencia.domain.booking.BookingFlightPrice;
import com.dravavo.viaegencia.domain.booking.BookingFlightSegment;
import com.dravavo.viaegencia.domain.booking.BookingFlightsSort;
import com.dravavo.viaegencia.domain.booking.BookingFormOfId;
import com.dravavo.viaegencia.domain.booking.BookingFormOfIdOptions;
import com.dravavo.viaegencia.domain.booking.BookingSeatMap;
import com.dravavo.viaegencia.domain.booking.BookingTraveller;
import com.dravavo.viaegencia.domain.booking.Directional;
import com.dravavo.viaegencia.logic.ws.json.req.JsonRequestAirAvailability;
import com.dravavo.viaegencia.logic.ws.json.req.JsonRequestBooking;
import com.dravavo.viaegencia.logic.ws.json.req.JsonRequestBookingCommon;
import com.dravavo.viaegencia.logic.ws.json.req.JsonRequestCredentials;
import com.dravavo.viaegencia.logic.ws.json.req.JsonRequestDestination;
import com.dravavo.viaegencia.logic.ws.json.req.JsonRequestFareRule;
import com.dravavo.viaegencia.logic.ws.json.req.JsonRequestFlightPrice;
import com.dravavo.viaegencia.logic.ws.json.req.JsonRequestLogin;
import com.dravavo.viaegencia.logic.ws.json.req.JsonRequestLogout;
import com.dravavo.viaegencia.logic.ws.json.req.JsonRequestPassword;
import com.dravavo.viaegencia.logic.ws.json.req.JsonRequestPolicy;
import com.dravavo.viaegencia.logic.ws.json.req.JsonRequestProfile;
import com.dravavo.viaegencia.logic.ws.json.req.JsonRequestVerifyVersion;
import com.dravavo.viaegencia.logic.ws.json.resp.JsonResponseAirAvailability;
import com.dravavo.viaegencia.logic.ws.json.resp.JsonResponseBooking;
import com.dravavo.viaegencia.logic.ws.json.resp.JsonResponseCredentials;
import com.dravavo.viaegencia.logic.ws.json.resp.JsonResponseDestination;
import com.dravavo.viaegencia.logic.ws.json.resp.JsonResponseDeviations;
import com.dravavo.viaegencia.logic.ws.json.resp.JsonResponseExtraInfo;
import com.dravavo.viaegencia.logic.ws.json.resp.JsonResponseFareRule;
import com.dravavo.viaegencia.logic.ws.json.resp.JsonResponseFlightPrice;
import com.dravavo.viaegencia.logic.ws.json.resp.JsonResponseFormOfIdentification;
import com.dravavo.viaegencia.logic.ws.json.resp.JsonResponseLogin;
import com.dravavo.viaegencia.logic.ws.json.resp.JsonResponseLogout;
import com.dravavo.viaegencia.logic.ws.json.resp.JsonResponsePassword;
import com.dravavo.viaegencia.logic.ws.json.resp.JsonResponseProfile;
import com.dravavo.viaegencia.logic.ws.json.resp.JsonResponseSeatMaps;
import com.dravavo.viaegencia.logic.ws.json.resp.JsonResponseVerifyVersion;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.text.ParseException;
import java.util.Date;

/**
 * A static convenience wrapper for the RESTful WS methods.
 *
 */
public class WsRequests {

	/**
	 * Posts the user name, password and language to /login and builds a new UserSession from the
	 * reply. The traveller id becomes the session's profile id, which every secured call below
	 * sends. The password is stored in the session exactly as given.
	 */
	public static UserSession login(final String userName, final String password, final String languageCode) throws IOException, ParseException, SessionExpiredException {
		final JsonRequestLogin req = new JsonRequestLogin(userName, password, languageCode);
		final JsonResponseLogin resp = WsRequestsHelper.postJson("/login", req, JsonResponseLogin.class);
		// A wrong password comes back as an error object, which postJson throws; an empty response
		// or one without a token throws here, so no session without a token is returned.
		if (resp == null || resp.getToken() == null) {
			throw new WsProtocolException("Server response is empty");
		}
		final UserSession session = new UserSession();
		session.setUserName(userName);
		session.setPassword(password);
		session.setProfileId(resp.getTravellerID());
		session.setPermissions(resp.getPermissions());
		session.setToken(resp.getToken());
        // Uses the device clock at the moment the reply was accepted, not a time sent by the
        // server.
        session.setLastLoggedInDate(new Date());
		return session;
	}

	/**
	 * Unsecured call that needs only the user name and language. On success it returns the
	 * server's message text. A reply that parses but is flagged not ok is still turned into an
	 * exception.
	 */
	public static String credentials(final String userName, final String languageCode) throws IOException, ParseException, SessionExpiredException {
		final JsonRequestCredentials req = new JsonRequestCredentials(userName, languageCode);
		final JsonResponseCredentials resp = WsRequestsHelper.postJson("/credentials", req, JsonResponseCredentials.class);
		if (resp == null) {
			throw new WsProtocolException("Server response is empty");
		} else if (!resp.isOk()) {
			// HTTP_OK is passed as the HTTP code because postJson has already rejected non-2xx
			// replies, so the failure is known only from the body. throwWsError always throws, so
			// the return below runs only for an ok reply.
			WsRequestsHelper.throwWsError(resp.getStatusCode(), resp.getMessage(), HttpURLConnection.HTTP_OK);
		}
		return resp.getMessage();
	}

	/**
	 * Changes the password with the current session's token as authorization and uses the same ok
	 * and message handling as credentials. The stored UserSession is not updated with newPassword
	 * here.
	 */
	public static String password(final String oldPassword, final String newPassword, final String languageCode) throws IOException, ParseException, SessionExpiredException {
		return WsRequestsHelper.execute(new WsRequestsHelper.SecuredWsTask<String>() {
			@Override
			public String execute(final UserSession session) throws IOException, ParseException, SessionExpiredException {
				final JsonRequestPassword req = new JsonRequestPassword(session.getToken(), oldPassword, newPassword, languageCode);
				final JsonResponsePassword resp = WsRequestsHelper.postJson("/password", req, JsonResponsePassword.class);
				if (resp == null) {
					throw new WsProtocolException("Server response is empty");
				} else if (!resp.isOk()) {
					WsRequestsHelper.throwWsError(resp.getStatusCode(), resp.getMessage(), HttpURLConnection.HTTP_OK);
				}
				return resp.getMessage();
			}
		});
	}

	/**
	 * Sends the session token to /logout and returns the server's message. Nothing in this method
	 * clears or alters the local UserSession.
	 */
	public static String logout(final String languageCode) throws IOException, ParseException, SessionExpiredException {
		return WsRequestsHelper.execute(new WsRequestsHelper.SecuredWsTask<String>() {
			@Override
			public String execute(final UserSession session) throws IOException, ParseException, SessionExpiredException {
				final JsonRequestLogout req = new JsonRequestLogout(session.getToken(), languageCode);
				final JsonResponseLogout resp = WsRequestsHelper.postJson("/logout", req, JsonResponseLogout.class);
				if (resp == null) {
					throw new WsProtocolException("Server response is empty");
				} else if (!resp.isOk()) {
					WsRequestsHelper.throwWsError(resp.getStatusCode(), resp.getMessage(), HttpURLConnection.HTTP_OK);
				}
				return resp.getMessage();
			}
		});
	}

	/**
	 * Requests the traveller profile for the session's profile id. Unlike login and credentials,
	 * this and the other data calls return null for an empty reply instead of throwing, so callers
	 * must check for null.
	 */
	public static BookingTraveller getTravellerProfile() throws IOException, ParseException, SessionExpiredException {
		return WsRequestsHelper.execute(new WsRequestsHelper.SecuredWsTask<BookingTraveller>() {
			@Override
			public BookingTraveller execute(final UserSession session) throws IOException, ParseException, SessionExpiredException {
				final JsonRequestProfile req = new JsonRequestProfile(session.getToken(), session.getProfileId());
				final JsonResponseProfile resp = WsRequestsHelper.postJson("/profile", req, JsonResponseProfile.class);
				return resp == null ? null : resp.getTraveller();
			}
		});
	}
	
	/**
	 * Searches flights between two location codes. A null returnDateTime is passed through as
	 * given. Sort order and direction are only sent when a non-default sort is chosen.
	 */
	public static BookingAvailableFlights getBookingAirAvailability(final String originCode, final String destinationCode, final Date departureDateTime, final Date returnDateTime, final boolean applyTravelPolicy, final BookingFlightsSort sortType, final Boolean descending)
			throws IOException, ParseException, SessionExpiredException {
		return WsRequestsHelper.execute(new WsRequestsHelper.SecuredWsTask<BookingAvailableFlights>() {
			@Override
			public BookingAvailableFlights execute(final UserSession session) throws IOException, ParseException, SessionExpiredException {
				// With sortType DEFAULT, both values become null, so a descending flag supplied
				// together with DEFAULT is dropped. For example, DEFAULT with true gives null and
				// null. Any other sort type passes both values through unchanged.
				final BookingFlightsSort sortTypeFixed = (sortType == BookingFlightsSort.DEFAULT) ? null : sortType;
				final Boolean descendingFixed = (sortType == BookingFlightsSort.DEFAULT) ? null : descending;
				final JsonRequestAirAvailability req = new JsonRequestAirAvailability(session.getToken(), session.getProfileId(), originCode, destinationCode, departureDateTime, returnDateTime, applyTravelPolicy, sortTypeFixed, descendingFixed);
				final JsonResponseAirAvailability resp = WsRequestsHelper.postJson("/airavailability", req, JsonResponseAirAvailability.class);
				// convert maps the JSON reply into the domain availability object.
				return resp == null ? null : resp.convert();
			}
		});
	}

	/**
	 * Prices the chosen outbound and return segments using the given agreements, ccBin and a
	 * previously selected price. The server may answer with several price options, returned as an
	 * array.
	 */
	public static BookingFlightPrice[] getBookingFlightPrice(final Directional<BookingFlightSegment[]> segments, final BookingAgreement[] agreements, final String ccBin, final BookingFlightPrice flightPrice) throws IOException, ParseException, SessionExpiredException {
		return WsRequestsHelper.execute(new WsRequestsHelper.SecuredWsTask<BookingFlightPrice[]>() {
			@Override
			public BookingFlightPrice[] execute(final UserSession session) throws IOException, ParseException, SessionExpiredException {
				final JsonRequestFlightPrice req = new JsonRequestFlightPrice(session.getToken(), session.getProfileId(), segments, agreements, ccBin, flightPrice);
				final JsonResponseFlightPrice resp = WsRequestsHelper.postJson("/flightprice", req, JsonResponseFlightPrice.class);
				return resp == null ? null : resp.getPrices();
			}
		});
	}

	/**
	 * Fetches the fare rules as an array of text entries for one selected price and its segments.
	 */
	public static String[] getBookingFareRule(final BookingFlightPrice flightPrice, final Directional<BookingFlightSegment[]> segments) throws IOException, ParseException, SessionExpiredException {
		return WsRequestsHelper.execute(new WsRequestsHelper.SecuredWsTask<String[]>() {
			@Override
			public String[] execute(final UserSession session) throws IOException, ParseException, SessionExpiredException {
				final JsonRequestFareRule req = new JsonRequestFareRule(session.getToken(), session.getProfileId(), flightPrice, segments);
				final JsonResponseFareRule resp = WsRequestsHelper.postJson("/farerule", req, JsonResponseFareRule.class);
				return resp == null ? null : resp.getRules();
			}
		});
	}

	/**
	 * Creates the booking from the segments, prices, forms of identification, deviations and extra
	 * info that the calls below gather per direction. It returns the reference strings from the
	 * reply.
	 */
	public static String[] book(final Directional<BookingFlightSegment[]> segments, final Directional<BookingFlightPrice> prices, final Directional<BookingFormOfId> formsOfId, final BookingDeviations deviations, final BookingExtraInfo[] extraInfo, final Directional<Boolean> applyTravelPolicy)
			throws IOException, ParseException, SessionExpiredException {
		return WsRequestsHelper.execute(new WsRequestsHelper.SecuredWsTask<String[]>() {
			@Override
			public String[] execute(final UserSession session) throws IOException, ParseException, SessionExpiredException {
				final JsonRequestBooking req = new JsonRequestBooking(session.getToken(), session.getProfileId(), segments, prices, formsOfId, deviations, extraInfo, applyTravelPolicy);
				/*
				 * use custom timeout of 120 seconds
				 */
				final JsonResponseBooking resp = WsRequestsHelper.postJson("/booking", req, JsonResponseBooking.class, Timeouts.BOOKING);
				return resp == null ? null : resp.getReferences();
			}
		});
	}

	/**
	 * Fetches the destination list for the session's profile; the request carries only the token
	 * and profile id.
	 */
	public static BookingDestination[] getBookingDestinations() throws IOException, ParseException, SessionExpiredException {
		return WsRequestsHelper.execute(new WsRequestsHelper.SecuredWsTask<BookingDestination[]>() {
			@Override
			public BookingDestination[] execute(final UserSession session) throws IOException, ParseException, SessionExpiredException {
				final JsonRequestDestination req = new JsonRequestDestination(session.getToken(), session.getProfileId());
				final JsonResponseDestination resp = WsRequestsHelper.postJson("/destination", req, JsonResponseDestination.class);
				return resp == null ? null : resp.getDestinations();
			}
		});
	}

	/**
	 * Fetches seat maps for the chosen segments and prices. /seatmap, /foid and /extrainfo all
	 * send the same JsonRequestBookingCommon shape, each with false as its last argument.
	 */
	public static BookingSeatMap[] getBookingSeatMaps(final Directional<BookingFlightSegment[]> segments, final Directional<BookingFlightPrice> prices) throws IOException, ParseException, SessionExpiredException {
		return WsRequestsHelper.execute(new WsRequestsHelper.SecuredWsTask<BookingSeatMap[]>() {
			@Override
			public BookingSeatMap[] execute(final UserSession session) throws IOException, ParseException, SessionExpiredException {
				final JsonRequestBookingCommon req = new JsonRequestBookingCommon(session.getToken(), session.getProfileId(), segments, prices, false);
				final JsonResponseSeatMaps resp = WsRequestsHelper.postJson("/seatmap", req, JsonResponseSeatMaps.class);
				return resp == null ? null : resp.getSeatMaps();
			}
		});
	}

	/**
	 * Fetches the allowed forms of identification, converted to one options object per direction.
	 */
	public static Directional<BookingFormOfIdOptions> getBookingFormOfId(final Directional<BookingFlightSegment[]> segments, final Directional<BookingFlightPrice> prices) throws IOException, ParseException, SessionExpiredException {
		return WsRequestsHelper.execute(new WsRequestsHelper.SecuredWsTask<Directional<BookingFormOfIdOptions>>() {
			@Override
			public Directional<BookingFormOfIdOptions> execute(final UserSession session) throws IOException, ParseException, SessionExpiredException {
				final JsonRequestBookingCommon req = new JsonRequestBookingCommon(session.getToken(), session.getProfileId(), segments, prices, false);
				final JsonResponseFormOfIdentification resp = WsRequestsHelper.postJson("/foid", req, JsonResponseFormOfIdentification.class);
				return resp == null ? null : resp.convert();
			}
		});
	}

	/**
	 * Asks /policy which travel-policy deviations the chosen flights cause. applyTravelPolicy is
	 * set per direction, so the outbound and return legs can be checked differently.
	 */
	public static BookingDeviations getBookingDeviations(final Directional<BookingFlightSegment[]> segments, final Directional<BookingFlightPrice> prices, final Directional<Boolean> applyTravelPolicy) throws IOException, ParseException, SessionExpiredException {
		return WsRequestsHelper.execute(new WsRequestsHelper.SecuredWsTask<BookingDeviations>() {
			@Override
			public BookingDeviations execute(final UserSession session) throws IOException, ParseException, SessionExpiredException {
				final JsonRequestPolicy req = new JsonRequestPolicy(session.getToken(), session.getProfileId(), segments, prices, applyTravelPolicy);
				final JsonResponseDeviations resp = WsRequestsHelper.postJson("/policy", req, JsonResponseDeviations.class);
				// The deviations returned here are the kind of value that book sends back with the
				// booking.
				return resp == null ? null : resp.getDeviations();
			}
		});
	}

	/**
	 * Fetches the extra booking information the server asks for, converted from the JSON reply
	 * into domain objects.
	 */
	public static BookingExtraInfo[] getBookingExtraInfo(final Directional<BookingFlightSegment[]> segments, final Directional<BookingFlightPrice> prices) throws IOException, ParseException, SessionExpiredException {
		return WsRequestsHelper.execute(new WsRequestsHelper.SecuredWsTask<BookingExtraInfo[]>() {
			@Override
			public BookingExtraInfo[] execute(final UserSession session) throws IOException, ParseException, SessionExpiredException {
				final JsonRequestBookingCommon req = new JsonRequestBookingCommon(session.getToken(), session.getProfileId(), segments, prices, false);
				final JsonResponseExtraInfo resp = WsRequestsHelper.postJson("/extrainfo", req, JsonResponseExtraInfo.class);
				return resp == null ? null : resp.convert();
			}
		});
	}

	/**
	 * Unsecured call that sends only the language code, so it can run before login. An empty reply
	 * gives null.
	 */
	public static AppUpdateInfo getVersionInfo(final String languageCode) throws IOException, ParseException, SessionExpiredException {
		final JsonRequestVerifyVersion req = new JsonRequestVerifyVersion(languageCode);
		final JsonResponseVerifyVersion resp = WsRequestsHelper.postJson("/verify", req, JsonResponseVerifyVersion.class);
		return resp == null ? null : resp.convert();
	}

}
