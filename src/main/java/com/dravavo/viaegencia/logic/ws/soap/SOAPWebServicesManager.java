/*
 * Builds SOAP requests for credentials, itineraries, password changes, segment changes and
 * cancellations. It sends them over HTTP through one shared ksoap2 envelope and turns each reply
 * into a task result via SOAPObjectsParser. Every call except getCredentials is wrapped in a
 * SecuredSoapTask and run through SessionHandlingExecutor, and the session's token goes into the
 * request. Each request gains a language property and a custom User-Agent header in
 * processSoapRequest, whose lock serializes use of the shared envelope. When a reply carries the
 * session-expired status, the task throws SessionExpiredException, and execute turns that into a
 * LOGOUT_USER event and a null result.
 */
package com.dravavo.viaegencia.logic.ws.soap;

import com.azcltd.fluffyevents.EventsBus;
import com.dravavo.viaegencia.VIADravavoApplication;
import com.dravavo.viaegencia.domain.AvailableChangeSegment;
import com.dravavo.viaegencia.domain.Response;
import com.dravavo.viaegencia.domain.ResponseStatus;
import com.dravavo.viaegencia.domain.UserSession;
import com.dravavo.viaegencia.logic.Events;
import com.dravavo.viaegencia.logic.ws.NetworkUnavailableException;
import com.dravavo.viaegencia.logic.ws.SessionExpiredException;
import com.dravavo.viaegencia.logic.ws.SessionHandlingExecutor;
import com.dravavo.viaegencia.logic.ws.Timeouts;
import com.dravavo.viaegencia.logic.ws.WsRequestsHelper;
import com.dravavo.viaegencia.logic.ws.tasks.CancelItineraryTask;
import com.dravavo.viaegencia.logic.ws.tasks.ChangeItinerarySegmentTask;
import com.dravavo.viaegencia.logic.ws.tasks.ChangePasswordTask;
import com.dravavo.viaegencia.logic.ws.tasks.GetAvailableChangesTask;
import com.dravavo.viaegencia.logic.ws.tasks.GetCredentialsTask;
import com.dravavo.viaegencia.logic.ws.tasks.GetItinerariesTask;
import com.dravavo.viaegencia.logic.ws.tasks.GetItineraryTask;
import com.dravavo.viaegencia.logic.ws.tasks.SendItineraryTask;
import com.dravavo.viaegencia.utils.DateTimeUtilities;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.ksoap2.HeaderProperty;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.kxml2.io.KXmlSerializer;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public final class SOAPWebServicesManager {

	private final static String TAG = "VIADravavo.HTTP";
	/**
	 * Created lazily by getInstance. The class-level lock on getInstance keeps two threads from
	 * building separate managers, each with its own envelope.
	 */
	private static SOAPWebServicesManager instance;

	/**
	 * One envelope shared by all requests; each call overwrites its output object before sending
	 * and reads the reply from it, holding the manager's lock throughout so calls on other threads
	 * wait their turn.
	 */
	private final SoapSerializationEnvelope soapEnvelope;

	/**
	 * Returns the single manager, creating it on the first call.
	 */
	public synchronized static SOAPWebServicesManager getInstance() {
		if (instance == null) {
			instance = new SOAPWebServicesManager();
		}
		return instance;
	}

	private SOAPWebServicesManager() {
		// A SOAP 1.1 envelope with ksoap2's dotNet flag set, which changes how properties are
		// serialized. The encoding namespace is the standard SOAP encoding one.
		soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		soapEnvelope.dotNet = true;
		soapEnvelope.enc = "http://schemas.xmlsoap.org/soap/encoding/";
	}

	/**
	 * This call needs no session token, so it goes straight to processSoapRequest without the
	 * SecuredSoapTask wrapper, and no session-expired check applies to its reply.
	 */
	public GetCredentialsTask.GetCredentialsTaskResult getCredentials(String phone, String email) throws Exception {
		SoapObject requestSoapObject = new SoapObject("http://www.travel-schemas.example/Schemas/Itinerary",
				SOAPWebServicesConstants.GET_CREDENTIALS_SOAP_METHOD);
		requestSoapObject.addProperty(SOAPWebServicesConstants.PHONE_NUMBER_SOAP_PROPERTY_NAME, phone);
		requestSoapObject.addProperty(SOAPWebServicesConstants.EMAIL_SOAP_PROPERTY_NAME, email);
		SoapObject responseSoapObject = processSoapRequest(requestSoapObject);
		final ResponseStatus responseStatus = SOAPObjectsParser.parseResponseStatus(responseSoapObject);
		// A reply without a parsable status is reported the same way as a lost connection.
		if (responseStatus == null) {
			throw new NetworkUnavailableException();
		} else {
			return new GetCredentialsTask.GetCredentialsTaskResult(responseStatus);
		}
	}

	public GetItinerariesTask.GetItinerariesTaskResult getItineraries() throws Exception {
		return execute(new SecuredSoapTask<GetItinerariesTask.GetItinerariesTaskResult>() {
			@Override
			public GetItinerariesTask.GetItinerariesTaskResult executeSoap(final String token) throws Exception {
				SoapObject requestSoapObject = new SoapObject("http://www.travel-schemas.example/Schemas/Itinerary",
						SOAPWebServicesConstants.GET_ITINERARIES_SOAP_METHOD);
				requestSoapObject.addProperty(SOAPWebServicesConstants.TOKEN_SOAP_PROPERTY_NAME, token);
				// Itinerary lists use their own timeout from Timeouts rather than the
				// Timeouts.DEFAULT that the one-argument overload applies.
				SoapObject responseSoapObject = processSoapRequest(requestSoapObject, Timeouts.ITINERARIES);
				return SOAPObjectsParser.parseGetItinerariesTaskResult(responseSoapObject);
			}
		});
	}

	public GetItineraryTask.GetItineraryTaskResult getItinerary(final String travellerId, final String pnrno)
			throws Exception {
		return execute(new SecuredSoapTask<GetItineraryTask.GetItineraryTaskResult>() {
			@Override
			public GetItineraryTask.GetItineraryTaskResult executeSoap(final String token) throws Exception {
				SoapObject requestSoapObject = new SoapObject("http://www.travel-schemas.example/Schemas/Itinerary",
						SOAPWebServicesConstants.GET_ITINERARY_SOAP_METHOD);
				requestSoapObject.addProperty(SOAPWebServicesConstants.PNRNO_SOAP_PROPERTY_NAME, pnrno);
				requestSoapObject.addProperty(SOAPWebServicesConstants.TOKEN_SOAP_PROPERTY_NAME, token);
				SoapObject responseSoapObject = processSoapRequest(requestSoapObject);
				// travellerId is never sent to the server; it is only handed to the parser for
				// building the result.
				return SOAPObjectsParser.parseGetItineraryTaskResult(responseSoapObject, travellerId);
			}
		});
	}

	public SendItineraryTask.SendItineraryTaskResult sendItinerary(final String pnrno, final String email)
			throws Exception {
		return execute(new SecuredSoapTask<SendItineraryTask.SendItineraryTaskResult>() {
			@Override
			public SendItineraryTask.SendItineraryTaskResult executeSoap(final String token) throws Exception {
				SoapObject requestSoapObject = new SoapObject("http://www.travel-schemas.example/Schemas/Itinerary",
						SOAPWebServicesConstants.SEND_ITINERARY_SOAP_METHOD);
				requestSoapObject.addProperty(SOAPWebServicesConstants.PNRNO_SOAP_PROPERTY_NAME, pnrno);
				requestSoapObject.addProperty(SOAPWebServicesConstants.EMAIL_SOAP_PROPERTY_NAME, email);
				requestSoapObject.addProperty(SOAPWebServicesConstants.TOKEN_SOAP_PROPERTY_NAME, token);
				SoapObject responseSoapObject = processSoapRequest(requestSoapObject);
				ResponseStatus responseStatus = SOAPObjectsParser.parseResponseStatus(responseSoapObject);
				if (responseStatus == null) {
					throw new NetworkUnavailableException();
				} else {
					return new SendItineraryTask.SendItineraryTaskResult(responseStatus);
				}
			}
		});
	}

	public ChangePasswordTask.ChangePasswordTaskResult changePassword(final UserSession session,
			final String oldPassword, final String newPassword) throws Exception {
		return execute(new SecuredSoapTask<ChangePasswordTask.ChangePasswordTaskResult>() {
			@Override
			public ChangePasswordTask.ChangePasswordTaskResult executeSoap(final String token) throws Exception {
				SoapObject requestSoapObject = new SoapObject("http://www.travel-schemas.example/Schemas/Itinerary",
						SOAPWebServicesConstants.CHANGE_PASSWORD_SOAP_METHOD);
				requestSoapObject.addProperty(SOAPWebServicesConstants.OLD_PASSWORD_SOAP_PROPERTY_NAME, oldPassword);
				requestSoapObject.addProperty(SOAPWebServicesConstants.NEW_PASSWORD_SOAP_PROPERTY_NAME, newPassword);
				// The session's user name is sent under the email property, next to the token.
				requestSoapObject.addProperty(SOAPWebServicesConstants.EMAIL_SOAP_PROPERTY_NAME, session.getUserName());
				requestSoapObject.addProperty(SOAPWebServicesConstants.TOKEN_SOAP_PROPERTY_NAME, token);
				SoapObject responseSoapObject = processSoapRequest(requestSoapObject);
				ResponseStatus responseStatus = SOAPObjectsParser.parseResponseStatus(responseSoapObject);
				if (responseStatus == null) {
					throw new NetworkUnavailableException();
				} else {
					// The new password is carried back in the result together with the server's
					// status, so the caller receives both.
					return new ChangePasswordTask.ChangePasswordTaskResult(responseStatus, newPassword);
				}
			}
		});
	}

	public GetAvailableChangesTask.GetAvailableChangesTaskResult getAvailableChanges(final String pnrno,
			final String tatoo, final Date fromDate) throws Exception {
		return execute(new SecuredSoapTask<GetAvailableChangesTask.GetAvailableChangesTaskResult>() {
			@Override
			public GetAvailableChangesTask.GetAvailableChangesTaskResult executeSoap(final String token)
					throws Exception {
				SoapObject requestSoapObject = new SoapObject("http://www.travel-schemas.example/Schemas/Itinerary",
						"GetChangeAirAvailability");
				requestSoapObject.addProperty(SOAPWebServicesConstants.PNRNO_SOAP_PROPERTY_NAME, pnrno);
				requestSoapObject.addProperty(SOAPWebServicesConstants.TATOO_SOAP_PROPERTY_NAME, tatoo);
				requestSoapObject.addProperty(SOAPWebServicesConstants.TOKEN_SOAP_PROPERTY_NAME, token);
				// The start date is sent as an ISO 8601 string produced by DateTimeUtilities.
				requestSoapObject.addProperty(SOAPWebServicesConstants.FROM_DATETIME_SOAP_PROPERTY_NAME, DateTimeUtilities.convertIso8601(fromDate));
				SoapObject responseSoapObject = processSoapRequest(requestSoapObject);
				return SOAPObjectsParser.parseGetAvailableChangesTaskResult(responseSoapObject);
			}
		});
	}

	public ChangeItinerarySegmentTask.ChangeItinerarySegmentTaskResult changeItinerarySegment(final String pnrno,
			final String tatoo, final AvailableChangeSegment segment) throws Exception {
		return execute(new SecuredSoapTask<ChangeItinerarySegmentTask.ChangeItinerarySegmentTaskResult>() {
			@Override
			public ChangeItinerarySegmentTask.ChangeItinerarySegmentTaskResult executeSoap(final String token)
					throws Exception {
				SoapObject requestSoapObject = new SoapObject("http://www.travel-schemas.example/Schemas/Itinerary",
						"ChangeAirItinerary");
				requestSoapObject.addProperty(SOAPWebServicesConstants.PNRNO_SOAP_PROPERTY_NAME, pnrno);
				requestSoapObject.addProperty(SOAPWebServicesConstants.TATOO_SOAP_PROPERTY_NAME, tatoo);
				requestSoapObject.addProperty(SOAPWebServicesConstants.TOKEN_SOAP_PROPERTY_NAME, token);
				// The target segment becomes a nested SoapObject in the same namespace and is
				// added to the request as one complex property.
				SoapObject toSegmentObject = SOAPObjectsCreator.createChangeToSegmentObject(segment,
						"http://www.travel-schemas.example/Schemas/Itinerary");
				requestSoapObject.addProperty(SOAPWebServicesConstants.TO_SEGMENT_SOAP_PROPERTY_NAME, toSegmentObject);
				SoapObject responseSoapObject = processSoapRequest(requestSoapObject);
				ResponseStatus responseStatus = SOAPObjectsParser.parseResponseStatus(responseSoapObject);
				if (responseStatus == null) {
					throw new NetworkUnavailableException();
				} else {
					return new ChangeItinerarySegmentTask.ChangeItinerarySegmentTaskResult(responseStatus);
				}
			}
		});
	}

	public CancelItineraryTask.CancelItineraryTaskResult cancelItinerary(final String pnrno) throws Exception {
		return execute(new SecuredSoapTask<CancelItineraryTask.CancelItineraryTaskResult>() {
			@Override
			public CancelItineraryTask.CancelItineraryTaskResult executeSoap(final String token) throws Exception {
				SoapObject requestSoapObject = new SoapObject("http://www.travel-schemas.example/Schemas/Itinerary",
						"CancelItinerary");
				requestSoapObject.addProperty(SOAPWebServicesConstants.PNRNO_SOAP_PROPERTY_NAME, pnrno);
				requestSoapObject.addProperty(SOAPWebServicesConstants.TOKEN_SOAP_PROPERTY_NAME, token);
				SoapObject responseSoapObject = processSoapRequest(requestSoapObject);
				ResponseStatus responseStatus = SOAPObjectsParser.parseResponseStatus(responseSoapObject);
				if (responseStatus == null) {
					throw new NetworkUnavailableException();
				} else {
					return new CancelItineraryTask.CancelItineraryTaskResult(responseStatus);
				}
			}
		});
	}

	/**
	 * Serializes a request to an XML string without sending it. It is synchronized on the same
	 * lock as processSoapRequest because it also overwrites the shared envelope's output object,
	 * which would otherwise replace a request that is being sent.
	 */
	protected synchronized String toXml(SoapObject soap) {
		String result = null;
		try {
			soapEnvelope.setOutputSoapObject(soap);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			bos.write("".getBytes());
			XmlSerializer xw = new KXmlSerializer();
			xw.setOutput(bos, null);
			soapEnvelope.write(xw);
			xw.flush();
			// A CRLF is appended after the serialized envelope, and the whole buffer is decoded as
			// UTF-8.
			bos.write('\r');
			bos.write('\n');
			bos.flush();
			result = new String(bos.toByteArray(), "UTF-8");
		} catch (Exception e) {
			// Any failure is only printed, so callers get null rather than an exception.
			e.printStackTrace();
		}
		return result;
	}

	private SoapObject processSoapRequest(final SoapObject requestSoapObject) throws NetworkUnavailableException {
		return processSoapRequest(requestSoapObject, Timeouts.DEFAULT);
	}

	private synchronized SoapObject processSoapRequest(final SoapObject requestSoapObject, final int timeout)
			throws NetworkUnavailableException {
		// The language property is appended last, after every caller-specific property. Each
		// caller builds a fresh SoapObject, so it is added once per request.
		requestSoapObject.addProperty(SOAPWebServicesConstants.LANGUAGE_SOAP_PROPERTY_NAME, VIADravavoApplication.getLanguage());
		soapEnvelope.setOutputSoapObject(requestSoapObject);
		final HttpTransportSE httpTransport = new HttpTransportSE(SOAPWebServicesConstants.SOAP_URL, timeout);
		try {
			// The SOAPAction is the namespace and method name joined by a slash. For example,
			// CancelItinerary in the Itinerary namespace gives the namespace URL followed by
			// "/CancelItinerary".
			httpTransport.call(requestSoapObject.getNamespace() + "/" + requestSoapObject.getName(), soapEnvelope,
					getSoapHeaders());
			return (SoapObject) soapEnvelope.getResponse();
		} catch (SoapFault e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// The transport is reset whether the call succeeds or fails, before either the return
			// value or the exception leaves the method.
			httpTransport.reset();
		}
		// SOAP faults, XML parse errors and I/O errors all end here and reach callers as
		// NetworkUnavailableException. Other runtime exceptions propagate unchanged, after the
		// reset above.
		throw new NetworkUnavailableException();
	}

	private List<HeaderProperty> getSoapHeaders() {
		// Every request carries exactly one extra header, the custom User-Agent built by
		// WsRequestsHelper.
		return Arrays.asList(new HeaderProperty("User-Agent", WsRequestsHelper.getCustomUserAgent()));
	}

	/**
	 * Runs a token-needing task through SessionHandlingExecutor.executeSecured. A
	 * SessionExpiredException that escapes it is swallowed after the logout event, so callers must
	 * be ready for a null result; every other exception propagates.
	 */
	private <T extends Response> T execute(SecuredSoapTask<T> task) throws Exception {
		try {
			return SessionHandlingExecutor.executeSecured(task);
		} catch (SessionExpiredException e) {
			// fire session expiration event
			EventsBus.send(Events.LOGOUT_USER);
		}
		return null;
	}

	/**
	 * Adapts a token-taking SOAP call to the session-handling task interface. execute is final, so
	 * subclasses only build, send and parse the request, while the expiry check on the reply stays
	 * in one place.
	 */
	private static abstract class SecuredSoapTask<T extends Response>
			implements SessionHandlingExecutor.SessionHandlingTask<T> {

		public abstract T executeSoap(final String token) throws Exception;

		@Override
		public final T execute(final UserSession session) throws Exception {
			// Only the token is taken from the session. A null result skips the expiry check and
			// is returned as is.
			T resp = executeSoap(session.getToken());
			// 3100 is the server's session-expired status code
			if (resp != null && resp.getStatus().getStatusCode() == ResponseStatus.SESSION_EXPIRED_STATUS_CODE) {
				// An expiry reported inside an otherwise successful reply is turned into the same
				// exception type. If it escapes executeSecured, it ends in the outer execute's
				// catch and the logout event.
				throw new SessionExpiredException(null);
			}
			return resp;
		}

	}

}
