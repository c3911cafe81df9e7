/*
 * Turns ksoap2 SoapObject replies from the itinerary web service into domain objects: a response
 * status, a list of itineraries, one itinerary with its typed segments, and a list of available
 * flight changes. Each public entry point first looks for a Status child. If one is present, only
 * that status is parsed and every list stays empty; otherwise a default information status is
 * built and the body is walked. Segment parsers are chosen by a type string. Five of them join
 * time and date text in one shared static StringBuilder and are static synchronized, so they lock
 * the class while using it. All lookups go through helpers that return "" or null instead of
 * throwing, and parse errors are caught and printed, so a whole result or a single segment comes
 * back as null.
 */
package com.dravavo.viaegencia.logic.ws.soap;

import com.dravavo.viaegencia.domain.AgencySegment;
import com.dravavo.viaegencia.domain.AvailableChangeSegment;
import com.dravavo.viaegencia.domain.AvailableChangeSegmentItem;
import com.dravavo.viaegencia.domain.BusSegment;
import com.dravavo.viaegencia.domain.FlightSegment;
import com.dravavo.viaegencia.domain.HotelSegment;
import com.dravavo.viaegencia.domain.Itinerary;
import com.dravavo.viaegencia.domain.RentalCarSegment;
import com.dravavo.viaegencia.domain.ResponseStatus;
import com.dravavo.viaegencia.domain.Segment;
import com.dravavo.viaegencia.domain.TaxiSegment;
import com.dravavo.viaegencia.domain.TrainSegment;
import com.dravavo.viaegencia.logic.ws.tasks.GetAvailableChangesTask;
import com.dravavo.viaegencia.logic.ws.tasks.GetItinerariesTask;
import com.dravavo.viaegencia.logic.ws.tasks.GetItineraryTask;
import com.dravavo.viaegencia.utils.ApplicationConstants;
import com.dravavo.viaegencia.utils.DateTimeUtilities;
import com.dravavo.viaegencia.utils.SegmentUtilities;

import java.net.URLDecoder;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.WordUtils;
import org.ksoap2.serialization.NullSoapObject;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Parser for SOAP Objects
 */
final class SOAPObjectsParser {

	// helpers to buffer date and time
	private static StringBuilder dateStringBuilder = new StringBuilder();

	// tmp proeprty info object - not to create too much garbage
	private static ThreadLocal<PropertyInfo> sTmpPropInfo = new ThreadLocal<PropertyInfo>() {

		@Override
		protected PropertyInfo initialValue() {
			// Each thread gets its own PropertyInfo on its first get(). getPropertyName then
			// refills that one object for every name lookup on the thread, instead of allocating
			// one per property.
			return new PropertyInfo();
		}
	};

	/**
	 * Parsing the RepsonseStatus SOAP
	 */
	public static ResponseStatus parseResponseStatus(SoapObject responseSoapObject) {
		// The result stays null for a null input or for any exception. For example, an absent
		// status code reaches Integer.parseInt as "" and throws NumberFormatException. That
		// exception is printed here, and no partial status is returned.
		ResponseStatus responseStatus = null;

		if (responseSoapObject != null) {
			try {
				// getting all the string properties
				final String statusCodeString = safeGetStringProperty(responseSoapObject, SOAPWebServicesConstants.STATUS_CODE_PROPERTY_NAME);
				final String statusText = safeGetStringProperty(responseSoapObject, SOAPWebServicesConstants.STATUS_TEXT_PROPERTY_NAME);
				final String statusTypeString = safeGetStringProperty(responseSoapObject, SOAPWebServicesConstants.STATUS_TYPE_PROPERTY_NAME);
				final String statusToken = safeGetStringProperty(responseSoapObject, SOAPWebServicesConstants.STATUS_TOKEN_PROPERTY_NAME);

				// A code such as "200" becomes 200. The text, type and token are passed on exactly
				// as read, with "" for any that are absent.
				final int statusCode = Integer.parseInt(statusCodeString);
				responseStatus = new ResponseStatus(statusCode, statusText, statusTypeString, statusToken);
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		}

		return responseStatus;
	}

	/**
	 * Parsing the GetItineraries SOAP
	 */
	public static GetItinerariesTask.GetItinerariesTaskResult parseGetItinerariesTaskResult(SoapObject responseSoapObject) {
		// The result is null only for a null input or when something throws inside the try. A
		// single itinerary date that parseWSDate rejects therefore discards the whole list, not
		// just that one itinerary.
		GetItinerariesTask.GetItinerariesTaskResult getItinerariesTaskResult = null;

		if (responseSoapObject != null) {
			try {
				// The text fields default to "". profileId stays null on the Status branch,
				// because it is only read on the regular branch.
				String supportPhone = "";
				String travellerName = "";
				String travellerNameId = "";
				String profileId = null;
				final List<Itinerary> itineraries = new ArrayList<Itinerary>();

				// A Status child marks a status-only reply. In that case the phone, the names and
				// the itinerary list keep their defaults.
				final SoapObject responseStatusObject = safeGetSoapObjectProperty(responseSoapObject, SOAPWebServicesConstants.STATUS_PROPERTY_NAME);
				ResponseStatus responseStatus;

				if (null == responseStatusObject) {
					// we are dealing with a regular (non-Status) response
					responseStatus = new ResponseStatus(ResponseStatus.MAX_INFORMATION_STATUS_CODE, "", "");

					// The body can hold several properties with the same name. Walking them by
					// index lets each PaxItinerary entry become its own itinerary. For the scalar
					// fields, a later match overwrites an earlier one.
					int propertyCount = responseSoapObject.getPropertyCount();

					// The formatter is fetched once here and reused for every itinerary date in
					// the loop.
					final DateTimeUtilities dateFormatter = DateTimeUtilities.getInstance();

					for (int i = 0; i < propertyCount; ++i) {
						final String propertyName = getPropertyName(responseSoapObject, i);
						final Object propertyValue = responseSoapObject.getProperty(i);

						if (SOAPWebServicesConstants.SUPPORT_PHONE_PROPERTY_NAME.equals(propertyName)) {
							// toString of the raw value is used, so a SoapPrimitive yields its
							// text. A nested SoapObject would instead yield its own string form.
							supportPhone = propertyValue.toString();
						} else if (SOAPWebServicesConstants.TRAVELLER_NAME_PROPERTY_NAME.equals(propertyName)) {
							travellerName = propertyValue.toString();
						} else if (SOAPWebServicesConstants.GDS_NAME_PROPERTY_NAME.equals(propertyName)) {
							// The GDS name property fills the traveller name id that is handed to
							// the result. This is separate from the display name read just above.
							travellerNameId = propertyValue.toString();
						} else if (SOAPWebServicesConstants.PAX_ITINERARY_PROPERTY_NAME.equals(propertyName)) {
							// we are dealing with the Itinerary
							if (propertyValue instanceof SoapObject) {
								// Values that are not SoapObjects are skipped without error. Each
								// string lookup below returns "" when its field is absent.
								final SoapObject paxItinerarySoapObject = (SoapObject) propertyValue;

								final String bookingReference = safeGetStringProperty(paxItinerarySoapObject, SOAPWebServicesConstants.PNRNO_SOAP_PROPERTY_NAME);
								final String departureDateString = safeGetStringProperty(paxItinerarySoapObject, SOAPWebServicesConstants.DEPARTURE_DATE_PROPERTY_NAME);
								final String arrivalDateString = safeGetStringProperty(paxItinerarySoapObject, SOAPWebServicesConstants.ARRIVAL_DATE_PROPERTY_NAME);
								String destination = safeGetStringProperty(paxItinerarySoapObject, SOAPWebServicesConstants.DESTINATION_PROPERTY_NAME);
								// capitalizeFully lower-cases each word and upper-cases its first
								// letter. With a space among the delimiters, "NEW YORK" becomes
								// "New York". An empty string stays empty.
								destination = WordUtils.capitalizeFully(destination, ApplicationConstants.CAPITALIZE_DELIMETERS);

								// Both dates are parsed before the constructor runs. A
								// ParseException leaves the loop and is handled by the outer
								// catch, which ends the whole method with null.
								itineraries.add(new Itinerary(bookingReference,
										dateFormatter.parseWSDate(departureDateString), dateFormatter.parseWSDate(arrivalDateString),
										destination));
							}
						}
					} // end: iterating all properties of the SOAP Object

					// Read by its literal name after the loop. On this branch an absent value
					// gives "", not null.
					profileId = safeGetStringProperty(responseSoapObject, "ProfileID");
				} else {
					// parseResponseStatus can itself return null. That null is then stored as the
					// result's status.
					responseStatus = parseResponseStatus(responseStatusObject);
				}

				// Built on both branches, using whatever values the chosen branch left in place.
				getItinerariesTaskResult = new GetItinerariesTask.GetItinerariesTaskResult(responseStatus, supportPhone,
						travellerName, travellerNameId, profileId, itineraries);
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		}

		return getItinerariesTaskResult;
	}

	/**
	 * Parsing the GetItinerary SOAP
	 */
	public static GetItineraryTask.GetItineraryTaskResult parseGetItineraryTaskResult(SoapObject responseSoapObject,
			String userNameId) {
		// Errors inside a single segment are caught by that segment's parser, which returns null,
		// and the segment is dropped. So one bad segment does not null the whole result. Only an
		// exception outside those parsers makes this method return null.
		GetItineraryTask.GetItineraryTaskResult getItineraryTaskResult = null;

		if (responseSoapObject != null) {
			// Stays false on the Status branch. It also stays false whenever the flag is absent or
			// its text is anything other than "true".
			boolean isCancelable = false;

			try {
				String bookingReference = "";
				final List<Segment> segments = new ArrayList<Segment>();

				final SoapObject responseStatusObject = safeGetSoapObjectProperty(responseSoapObject, SOAPWebServicesConstants.STATUS_PROPERTY_NAME);
				ResponseStatus responseStatus; // the response status to be returned as part of the result

				if (null == responseStatusObject) {
					// we are dealing with a regular (non-Status) response
					responseStatus = new ResponseStatus(ResponseStatus.MAX_INFORMATION_STATUS_CODE, "", "");

					// An absent booking reference gives "", not null.
					bookingReference = safeGetStringProperty(responseSoapObject, SOAPWebServicesConstants.BOOKING_REFERENCE_PROPERTY_NAME);
					isCancelable = safeGetBooleanProperty(responseSoapObject, SOAPWebServicesConstants.IS_CANCELABLE_PROPERTY_NAME);

					// Without a Segments child the list stays empty, but the result is still built
					// with the default status.
					final SoapObject segmentsSoapObject = safeGetSoapObjectProperty(responseSoapObject, SOAPWebServicesConstants.SEGMENTS_PROPERTY_NAME);

					if (segmentsSoapObject != null) {
						final int segmentPropertyCount = segmentsSoapObject.getPropertyCount();
						final DateTimeUtilities dateFormatter = DateTimeUtilities.getInstance();

						// fetching segments
						for (int i = 0; i < segmentPropertyCount; ++i) {
							// Only children named Segment whose value is a SoapObject get through.
							// Any other child comes back as null and is skipped.
							final SoapObject segmentSoapObject = safeGetSoapObjectProperty(segmentsSoapObject, i, SOAPWebServicesConstants.SEGMENT_PROPERTY_NAME);

							if (segmentSoapObject != null) {
								// The type string picks the parser. An empty or unknown type leads
								// parseSegment to return null, so nothing is added.
								final String segmentType = safeGetStringProperty(segmentSoapObject, SOAPWebServicesConstants.SEGMENT_TYPE_PROPERTY_NAME);
								final Segment segment = parseSegment(dateFormatter, segmentSoapObject, segmentType, userNameId);

								if (segment != null) {
									// Segments keep the order in which they appear in the
									// response.
									segments.add(segment);
								}
							}
						} // end: iterating the segments
					} // end: segments parsing
				} else {
					responseStatus = parseResponseStatus(responseStatusObject);
				}

				getItineraryTaskResult = new GetItineraryTask.GetItineraryTaskResult(responseStatus, isCancelable,
						bookingReference, segments);
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		}

		return getItineraryTaskResult;
	}

	/**
	 * Hands the object to exactly one parser based on the type string. Flight is the only parser
	 * that needs userNameId, which it uses for the seat lookup. Agency is the only one that reads
	 * no dates or status. The common fields are then applied to whatever came back.
	 * fillCommonSegmentProperties does nothing for null, so an unknown type, or a segment skipped
	 * for its status, simply returns null.
	 */
	private static Segment parseSegment(DateTimeUtilities dateFormatter, SoapObject soapObject,
			String segmentTypePropertyValue, String userNameId) {
		Segment segment = null;

		if (SOAPWebServicesConstants.SEGMENT_TYPE_FLIGHT_PROPERTY_VALUE.equals(segmentTypePropertyValue)) {
			segment = parseFlightSegment(dateFormatter, soapObject, userNameId);
		} else if (SOAPWebServicesConstants.SEGMENT_TYPE_HOTEL_PROPERTY_VALUE.equals(segmentTypePropertyValue)) {
			segment = parseHotelSegment(dateFormatter, soapObject);
		} else if (SOAPWebServicesConstants.SEGMENT_TYPE_RENTAL_CAR_PROPERTY_VALUE.equals(segmentTypePropertyValue)) {
			segment = parseRentalCarSegment(dateFormatter, soapObject);
		} else if (SOAPWebServicesConstants.SEGMENT_TYPE_TAXI_PROPERTY_VALUE.equals(segmentTypePropertyValue)) {
			segment = parseTaxiSegment(dateFormatter, soapObject);
		} else if (SOAPWebServicesConstants.SEGMENT_TYPE_TRAIN_PROPERTY_VALUE.equals(segmentTypePropertyValue)) {
			segment = parseTrainSegment(dateFormatter, soapObject);
		} else if (SOAPWebServicesConstants.SEGMENT_TYPE_BUS_PROPERTY_VALUE.equals(segmentTypePropertyValue)) {
			segment = parseBusSegment(dateFormatter, soapObject);
		}
		// we are dealing with the Agent
		else if (SOAPWebServicesConstants.SEGMENT_TYPE_AGENCY_PROPERTY_VALUE.equals(segmentTypePropertyValue)) {
			segment = parseAgencySegment(soapObject);
		}

		// filling the common properties
		fillCommonSegmentProperties(segment, soapObject);

		return segment;
	}

	/**
	 * Adds the flags, marriage group, tatoo and availability window that all segment types share.
	 * Both bounds of the window are parsed as ISO 8601. Any bound that is already before the
	 * current time is cleared to null. For example, a window running from yesterday to tomorrow
	 * keeps only its end. A null segment is ignored.
	 */
	private static void fillCommonSegmentProperties(Segment segment, SoapObject soapObject) {
		if (segment != null) {
			segment.setChangable(safeGetBooleanProperty(soapObject, SOAPWebServicesConstants.SEGMENT_IS_CHANGABLE));

			// setting the marriage group
			segment.setMarried(safeGetBooleanProperty(soapObject, SOAPWebServicesConstants.SEGMENT_IS_MARRIED));
			// The group id is "" when absent. The married flag is false unless its text is "true",
			// in any letter case.
			segment.setMarriedGroupId(safeGetStringProperty(soapObject, SOAPWebServicesConstants.SEGMENT_MARRIED_GROUP_ID));

			segment.setTatoo(safeGetStringProperty(soapObject, SOAPWebServicesConstants.SEGMENT_TATOO));

			// availability period
			final String availabilityFromStr = safeGetStringProperty(soapObject, SOAPWebServicesConstants.SEGMENT_AVAILABILITY_FROM_DATETIME);
			final String availabilityToStr = safeGetStringProperty(soapObject, SOAPWebServicesConstants.SEGMENT_AVAILABILITY_TO_DATETIME);

			// These bounds use the static ISO 8601 parser. They do not use the dateFormatter that
			// the segment parsers use for their own dates.
			Date availabilityFrom = DateTimeUtilities.parseIso8601(availabilityFromStr);
			Date availabilityTo = DateTimeUtilities.parseIso8601(availabilityToStr);

			// Compared against the device clock at the moment of parsing. The same response parsed
			// later can therefore lose bounds that it kept before.
			final Date today = new Date();

			// A bound of one hour ago becomes null. A bound of one hour ahead is kept. A null from
			// the parser stays null.
			if (availabilityFrom != null && availabilityFrom.before(today)) {
				availabilityFrom = null;
			}
			if (availabilityTo != null && availabilityTo.before(today)) {
				availabilityTo = null;
			}

			segment.setAvailabilityFrom(availabilityFrom);
			segment.setAvailabilityTo(availabilityTo);
		}
	}

	/**
	 * Looks through the TravellerInfo children of TravellerInfos for the first one whose name id
	 * equals userNameId, and stops at that match. No container, no matching child, or a null
	 * userNameId all give "".
	 */
	private static String getSeatNumber(SoapObject soapObject, String userNameId) {
		String seatNumber = null;

		SoapObject travellerInfos = safeGetSoapObjectProperty(soapObject, SOAPWebServicesConstants.TRAVELLER_INFOS_PROPERTY_NAME);
		if (travellerInfos != null) {
			int size = travellerInfos.getPropertyCount();
			for (int i = 0; i < size; i++) {
				final String propName = getPropertyName(travellerInfos, i);
				SoapObject propValue = (SoapObject) travellerInfos.getProperty(i);
				if (SOAPWebServicesConstants.TRAVELLER_INFO_PROPERTY_NAME.equals(propName)) {
					// The name id is read under the same property name that the itinerary list
					// uses for the traveller name.
					String nameId = safeGetStringProperty(propValue, SOAPWebServicesConstants.TRAVELLER_NAME_PROPERTY_NAME);
					if (nameId != null && nameId.equals(userNameId)) {
						seatNumber = safeGetStringProperty(propValue, SOAPWebServicesConstants.SEAT_PROPERTY_NAME);
						break;
					}
				}
			}
		}

		// just in case - in order not to break other code
		if (seatNumber == null) {
			// Callers always receive a non-null seat, so FlightSegment is never built with null
			// here.
			seatNumber = "";
		}

		return seatNumber;
	}

	/**
	 * Builds a flight segment, or returns null. The status is checked first: any text other than
	 * the three known codes skips the segment before other fields are read. Any exception,
	 * including a date parse failure rethrown as IllegalArgumentException, is printed and yields
	 * null. Being static synchronized, it locks the class, so it never overlaps with the other
	 * synchronized parsers that also write dateStringBuilder.
	 */
	private static synchronized FlightSegment parseFlightSegment(DateTimeUtilities dateFormatter, SoapObject soapObject,
			String userNameId) {
		FlightSegment flightSegment = null;

		try {
			final String statusCodeString = safeGetStringProperty(soapObject, SOAPWebServicesConstants.STATUS_CODE_PROPERTY_NAME);
			final byte statusCode = getStatus(statusCodeString);

			if (Segment.STATUS_CODE_INVALID == statusCode) {
				// unknown status - the segment is skipped
				return null;
			}

			String supplierName = safeGetStringProperty(soapObject, SOAPWebServicesConstants.SUPPLIER_NAME_PROPERTY_NAME);
			String supplierBookingReference = safeGetStringProperty(soapObject, SOAPWebServicesConstants.SUPPLIER_BOOKING_REFERENCE_PROPERTY_NAME);
			String supplierProductId = safeGetStringProperty(soapObject, SOAPWebServicesConstants.SUPPLIER_PRODUCT_ID_PROPERTY_NAME);
			String departureCode = safeGetStringProperty(soapObject, SOAPWebServicesConstants.DEPARTURE_CODE_PROPERTY_NAME);
			String departureName = safeGetStringProperty(soapObject, SOAPWebServicesConstants.DEPARTURE_NAME_PROPERTY_NAME);
			final String departureDateString = safeGetStringProperty(soapObject, SOAPWebServicesConstants.DEPARTURE_DATE_PROPERTY_NAME);
			final String departureTimeString = safeGetStringProperty(soapObject, SOAPWebServicesConstants.DEPARTURE_TIME_PROPERTY_NAME);
			String arrivalCode = safeGetStringProperty(soapObject, SOAPWebServicesConstants.ARRIVAL_CODE_PROPERTY_NAME);
			String arrivalName = safeGetStringProperty(soapObject, SOAPWebServicesConstants.ARRIVAL_NAME_PROPERTY_NAME);
			final String arrivalDateString = safeGetStringProperty(soapObject, SOAPWebServicesConstants.ARRIVAL_DATE_PROPERTY_NAME);
			final String arrivalTimeString = safeGetStringProperty(soapObject, SOAPWebServicesConstants.ARRIVAL_TIME_PROPERTY_NAME);
			String flightDuration = safeGetStringProperty(soapObject, SOAPWebServicesConstants.DURATION_PROPERTY_NAME);
			String departureTerminal = safeGetStringProperty(soapObject, SOAPWebServicesConstants.DEPARTURE_TERMINAL_PROPERTY_NAME);
			String arrivalTerminal = safeGetStringProperty(soapObject, SOAPWebServicesConstants.ARRIVAL_TERMINAL_PROPERTY_NAME);
			String checkInUrl = safeGetStringProperty(soapObject, SOAPWebServicesConstants.CHECK_IN_PROPERTY_NAME);
			String baggage = safeGetStringProperty(soapObject, SOAPWebServicesConstants.BAGGAGE_PROPERTY_NAME);
			String className = safeGetStringProperty(soapObject, SOAPWebServicesConstants.CLASS_NAME_PROPERTY_NAME);
			// The seat is looked up per traveller. The same segment can therefore show different
			// seats for different userNameId values.
			String seatNumber = getSeatNumber(soapObject, userNameId);

			// capitalizing the values made in the upper case
			departureName = WordUtils.capitalizeFully(departureName, ApplicationConstants.CAPITALIZE_DELIMETERS);
			arrivalName = WordUtils.capitalizeFully(arrivalName, ApplicationConstants.CAPITALIZE_DELIMETERS);
			supplierName = WordUtils.capitalizeFully(supplierName, ApplicationConstants.CAPITALIZE_DELIMETERS);

			// decoding URL string
			checkInUrl = URLDecoder.decode(checkInUrl, "UTF-8");

			Date departureDate;
			Date arrivalDate;

			try {
				// departure
				dateStringBuilder.setLength(0);
				// The builder holds the time text, one space, then the date text, so "08:15" and
				// "14/03" give "08:15 14/03". Calling setLength(0) before each use drops any text
				// left by an earlier call that threw partway through.
				dateStringBuilder.append(departureTimeString).append(" ").append(departureDateString);
				departureDate = dateFormatter.parseWSDateTime(dateStringBuilder.toString());

				// arrival
				dateStringBuilder.setLength(0);
				dateStringBuilder.append(arrivalTimeString).append(" ").append(arrivalDateString);
				arrivalDate = dateFormatter.parseWSDateTime(dateStringBuilder.toString());
				// Also cleared after use, so the shared builder does not keep the last date text
				// between calls.
				dateStringBuilder.setLength(0);
			} catch (ParseException parseException) {
				// for the case if input date is presented in the improper
				// format (exception will be caught below)
				throw new IllegalArgumentException();
			}

			// The argument order must match the FlightSegment constructor. Several of these values
			// are plain strings, so a swap would still compile.
			flightSegment = new FlightSegment(supplierName, supplierBookingReference, supplierProductId,
					departureCode, departureName, departureDate, departureTerminal, arrivalCode, arrivalName,
					arrivalDate, arrivalTerminal, flightDuration, baggage, checkInUrl, className, seatNumber,
					statusCode);
		} catch (Exception exception) {
			exception.printStackTrace();
		}

		return flightSegment;
	}

	/**
	 * Hotel dates carry no time part. Departure and arrival go straight through parseWSDate, so
	 * this parser never touches the shared builder and is not synchronized. The address is kept as
	 * five capitalised lines in a fixed order. The equipment text is word-wrapped, and the price
	 * amount is passed through SegmentUtilities before construction.
	 */
	private static HotelSegment parseHotelSegment(DateTimeUtilities dateFormatter, SoapObject soapObject) {
		HotelSegment hotelSegment = null;

		try {
			final String statusCodeString = safeGetStringProperty(soapObject, SOAPWebServicesConstants.STATUS_CODE_PROPERTY_NAME);
			final byte statusCode = getStatus(statusCodeString);

			if (Segment.STATUS_CODE_INVALID == statusCode) {
				// unknown status - the segment is skipped
				return null;
			}

			final String supplierName = safeGetStringProperty(soapObject, SOAPWebServicesConstants.SUPPLIER_NAME_PROPERTY_NAME);
			final String supplierBookingReference = safeGetStringProperty(soapObject, SOAPWebServicesConstants.SUPPLIER_BOOKING_REFERENCE_PROPERTY_NAME);
			String departureName = safeGetStringProperty(soapObject, SOAPWebServicesConstants.DEPARTURE_NAME_PROPERTY_NAME);
			final String departureDateString = safeGetStringProperty(soapObject, SOAPWebServicesConstants.DEPARTURE_DATE_PROPERTY_NAME);
			final String arrivalDateString = safeGetStringProperty(soapObject, SOAPWebServicesConstants.ARRIVAL_DATE_PROPERTY_NAME);
			String priceAmount = safeGetStringProperty(soapObject, SOAPWebServicesConstants.PRICE_AMOUNT_PROPERTY_NAME);
			final String priceCurrency = safeGetStringProperty(soapObject, SOAPWebServicesConstants.PRICE_CURRENCY_PROPERTY_NAME);
			String equipment = safeGetStringProperty(soapObject, SOAPWebServicesConstants.EQUIPMENT_NAME_PROPERTY_NAME);

			// hotel address
			String addressLine1 = safeGetStringProperty(soapObject, SOAPWebServicesConstants.SUPPLIER_ADDRESS_1_PROPERTY_NAME);
			String addressLine2 = safeGetStringProperty(soapObject, SOAPWebServicesConstants.SUPPLIER_ADDRESS_2_PROPERTY_NAME);
			String addressLine3 = safeGetStringProperty(soapObject, SOAPWebServicesConstants.SUPPLIER_ADDRESS_3_PROPERTY_NAME);
			String addressLine4 = safeGetStringProperty(soapObject, SOAPWebServicesConstants.SUPPLIER_ADDRESS_4_PROPERTY_NAME);
			String addressLine5 = safeGetStringProperty(soapObject, SOAPWebServicesConstants.SUPPLIER_ADDRESS_5_PROPERTY_NAME);

			// capitalizing the values made in the upper case
			departureName = WordUtils.capitalizeFully(departureName, ApplicationConstants.CAPITALIZE_DELIMETERS);
			addressLine1 = WordUtils.capitalizeFully(addressLine1, ApplicationConstants.CAPITALIZE_DELIMETERS);
			addressLine2 = WordUtils.capitalizeFully(addressLine2, ApplicationConstants.CAPITALIZE_DELIMETERS);
			addressLine3 = WordUtils.capitalizeFully(addressLine3, ApplicationConstants.CAPITALIZE_DELIMETERS);
			addressLine4 = WordUtils.capitalizeFully(addressLine4, ApplicationConstants.CAPITALIZE_DELIMETERS);
			addressLine5 = WordUtils.capitalizeFully(addressLine5, ApplicationConstants.CAPITALIZE_DELIMETERS);

			// wrap breaks the text at spaces into lines no longer than the given length, inserting
			// the system line separator. A single word longer than the limit is left whole.
			equipment = WordUtils.wrap(equipment, ApplicationConstants.SEGMENT_DETAILS_DIVIDED_AREA_TEXT_MAX_LENGTH);

			priceAmount = SegmentUtilities.convertPriceAmount(priceAmount);

			Date departureDate;
			Date arrivalDate;

			try {
				departureDate = dateFormatter.parseWSDate(departureDateString);
				arrivalDate = dateFormatter.parseWSDate(arrivalDateString);
			} catch (ParseException parseException) {
				// for the case if input date is presented in the improper
				// format (exception will be caught below)
				throw new IllegalArgumentException();
			}

			// The five address lines keep positions 0 to 4 even when some are empty. An absent
			// line therefore shows up as "" instead of moving later lines up.
			hotelSegment = new HotelSegment(supplierName, supplierBookingReference, departureName, departureDate,
					arrivalDate, priceAmount, priceCurrency, new String[] { addressLine1, addressLine2, addressLine3,
							addressLine4, addressLine5 }, equipment, statusCode);
		} catch (Exception exception) {
			exception.printStackTrace();
		}

		return hotelSegment;
	}

	/**
	 * A taxi segment has only a departure moment. Its time and date are joined in the shared
	 * builder and parsed once. The arrival is a place name with no date. An unknown status returns
	 * null before any other field is read.
	 */
	private static synchronized TaxiSegment parseTaxiSegment(DateTimeUtilities dateFormatter, SoapObject soapObject) {
		TaxiSegment taxiSegment = null;

		try {
			final String statusCodeString = safeGetStringProperty(soapObject, SOAPWebServicesConstants.STATUS_CODE_PROPERTY_NAME);
			final byte statusCode = getStatus(statusCodeString);

			if (Segment.STATUS_CODE_INVALID == statusCode) {
				// unknown status - the segment is skipped
				return null;
			}

			// Taxis carry a supplier phone, not the supplier name and booking reference that other
			// types read.
			final String supplierPhone = safeGetStringProperty(soapObject, SOAPWebServicesConstants.SUPPLIER_PHONE_PROPERTY_NAME);
			String departureName = safeGetStringProperty(soapObject, SOAPWebServicesConstants.DEPARTURE_NAME_PROPERTY_NAME);
			final String departureDateString = safeGetStringProperty(soapObject, SOAPWebServicesConstants.DEPARTURE_DATE_PROPERTY_NAME);
			final String departureTimeString = safeGetStringProperty(soapObject, SOAPWebServicesConstants.DEPARTURE_TIME_PROPERTY_NAME);
			String arrivalName = safeGetStringProperty(soapObject, SOAPWebServicesConstants.ARRIVAL_NAME_PROPERTY_NAME);

			// capitalizing the values made in the upper case
			departureName = WordUtils.capitalizeFully(departureName, ApplicationConstants.CAPITALIZE_DELIMETERS);
			arrivalName = WordUtils.capitalizeFully(arrivalName, ApplicationConstants.CAPITALIZE_DELIMETERS);

			Date departureDate;

			try {
				// departure
				dateStringBuilder.setLength(0);
				dateStringBuilder.append(departureTimeString).append(" ").append(departureDateString);
				departureDate = dateFormatter.parseWSDateTime(dateStringBuilder.toString());
				dateStringBuilder.setLength(0);
			} catch (ParseException parseException) {
				// for the case if input date is presented in the improper
				// format (exception will be caught below)
				throw new IllegalArgumentException();
			}

			// The arrival place has no date, so the constructor receives a single Date.
			taxiSegment = new TaxiSegment(supplierPhone, departureName, departureDate, arrivalName, statusCode);

		} catch (Exception exception) {
			exception.printStackTrace();
		}

		return taxiSegment;
	}

	/**
	 * Pickup values come from the departure properties, and drop-off times come from the arrival
	 * properties. Only the pickup place is read; no drop-off place is. The class name is
	 * capitalised and then wrapped, and the price amount is normalised, before construction.
	 */
	private static synchronized RentalCarSegment parseRentalCarSegment(DateTimeUtilities dateFormatter, SoapObject soapObject) {
		RentalCarSegment rentalCarSegment = null;

		try {
			final String statusCodeString = safeGetStringProperty(soapObject, SOAPWebServicesConstants.STATUS_CODE_PROPERTY_NAME);
			final byte statusCode = getStatus(statusCodeString);

			if (Segment.STATUS_CODE_INVALID == statusCode) {
				// unknown status - the segment is skipped
				return null;
			}

			String supplierName = safeGetStringProperty(soapObject, SOAPWebServicesConstants.SUPPLIER_NAME_PROPERTY_NAME);
			String supplierBookingReference = safeGetStringProperty(soapObject, SOAPWebServicesConstants.SUPPLIER_BOOKING_REFERENCE_PROPERTY_NAME);
			String pickupCode = safeGetStringProperty(soapObject, SOAPWebServicesConstants.DEPARTURE_CODE_PROPERTY_NAME);
			String pickupName = safeGetStringProperty(soapObject, SOAPWebServicesConstants.DEPARTURE_NAME_PROPERTY_NAME);
			final String pickupDateString = safeGetStringProperty(soapObject, SOAPWebServicesConstants.DEPARTURE_DATE_PROPERTY_NAME);
			final String pickupTimeString = safeGetStringProperty(soapObject, SOAPWebServicesConstants.DEPARTURE_TIME_PROPERTY_NAME);
			final String dropoffDateString = safeGetStringProperty(soapObject, SOAPWebServicesConstants.ARRIVAL_DATE_PROPERTY_NAME);
			final String dropoffTimeString = safeGetStringProperty(soapObject, SOAPWebServicesConstants.ARRIVAL_TIME_PROPERTY_NAME);
			String className = safeGetStringProperty(soapObject, SOAPWebServicesConstants.CLASS_NAME_PROPERTY_NAME);
			String priceAmount = safeGetStringProperty(soapObject, SOAPWebServicesConstants.PRICE_AMOUNT_PROPERTY_NAME);
			String priceCurrency = safeGetStringProperty(soapObject, SOAPWebServicesConstants.PRICE_CURRENCY_PROPERTY_NAME);

			// capitalizing the values made in the upper case
			pickupName = WordUtils.capitalizeFully(pickupName, ApplicationConstants.CAPITALIZE_DELIMETERS);
			className = WordUtils.capitalizeFully(className, ApplicationConstants.CAPITALIZE_DELIMETERS);

			// Runs after capitalizeFully, so wrapping operates on the already capitalised text.
			className = WordUtils.wrap(className, ApplicationConstants.SEGMENT_DETAILS_DIVIDED_AREA_TEXT_MAX_LENGTH);

			priceAmount = SegmentUtilities.convertPriceAmount(priceAmount);

			Date pickupDate;
			Date dropoffDate;

			try {
				// pick up
				dateStringBuilder.setLength(0);
				dateStringBuilder.append(pickupTimeString).append(" ").append(pickupDateString);
				pickupDate = dateFormatter.parseWSDateTime(dateStringBuilder.toString());
				// The builder is cleared both here and again before the drop-off append. When this
				// line has run, the second clear changes nothing.
				dateStringBuilder.setLength(0);

				// drop off
				dateStringBuilder.setLength(0);
				dateStringBuilder.append(dropoffTimeString).append(" ").append(dropoffDateString);
				dropoffDate = dateFormatter.parseWSDateTime(dateStringBuilder.toString());
				dateStringBuilder.setLength(0);
			} catch (ParseException parseException) {
				// for the case if input date is presented in the improper
				// format (exception will be caught below)
				throw new IllegalArgumentException();
			}

			// Both dates come from the builder's time-then-date text. A failure in either one
			// nulls the whole segment.
			rentalCarSegment = new RentalCarSegment(supplierName, supplierBookingReference, pickupCode, pickupName,
					pickupDate, dropoffDate, className, priceAmount, priceCurrency, statusCode);
		} catch (Exception exception) {
			exception.printStackTrace();
		}

		return rentalCarSegment;
	}

	/**
	 * Follows the same pattern as flights, with both ends timed, plus duration, class and price.
	 * The price text goes through convertPriceAmount, and an unknown status returns null before
	 * anything else is read.
	 */
	private static synchronized TrainSegment parseTrainSegment(DateTimeUtilities dateFormatter, SoapObject soapObject) {
		TrainSegment trainSegment = null;

		try {
			final String statusCodeString = safeGetStringProperty(soapObject, SOAPWebServicesConstants.STATUS_CODE_PROPERTY_NAME);
			final byte statusCode = getStatus(statusCodeString);

			if (Segment.STATUS_CODE_INVALID == statusCode) {
				// unknown status - the segment is skipped
				return null;
			}

			String supplierBookingReference = safeGetStringProperty(soapObject, SOAPWebServicesConstants.SUPPLIER_BOOKING_REFERENCE_PROPERTY_NAME);
			String supplierProductId = safeGetStringProperty(soapObject, SOAPWebServicesConstants.SUPPLIER_PRODUCT_ID_PROPERTY_NAME);
			String departureName = safeGetStringProperty(soapObject, SOAPWebServicesConstants.DEPARTURE_NAME_PROPERTY_NAME);
			final String departureDateString = safeGetStringProperty(soapObject, SOAPWebServicesConstants.DEPARTURE_DATE_PROPERTY_NAME);
			final String departureTimeString = safeGetStringProperty(soapObject, SOAPWebServicesConstants.DEPARTURE_TIME_PROPERTY_NAME);
			String arrivalName = safeGetStringProperty(soapObject, SOAPWebServicesConstants.ARRIVAL_NAME_PROPERTY_NAME);
			final String arrivalDateString = safeGetStringProperty(soapObject, SOAPWebServicesConstants.ARRIVAL_DATE_PROPERTY_NAME);
			final String arrivalTimeString = safeGetStringProperty(soapObject, SOAPWebServicesConstants.ARRIVAL_TIME_PROPERTY_NAME);
			String duration = safeGetStringProperty(soapObject, SOAPWebServicesConstants.DURATION_PROPERTY_NAME);
			String className = safeGetStringProperty(soapObject, SOAPWebServicesConstants.CLASS_NAME_PROPERTY_NAME);
			String priceAmount = safeGetStringProperty(soapObject, SOAPWebServicesConstants.PRICE_AMOUNT_PROPERTY_NAME);
			String priceCurrency = safeGetStringProperty(soapObject, SOAPWebServicesConstants.PRICE_CURRENCY_PROPERTY_NAME);

			// capitalizing the values made in the upper case
			departureName = WordUtils.capitalizeFully(departureName, ApplicationConstants.CAPITALIZE_DELIMETERS);
			arrivalName = WordUtils.capitalizeFully(arrivalName, ApplicationConstants.CAPITALIZE_DELIMETERS);

			priceAmount = SegmentUtilities.convertPriceAmount(priceAmount);

			Date departureDate;
			Date arrivalDate;

			try {
				// departure
				dateStringBuilder.setLength(0);
				dateStringBuilder.append(departureTimeString).append(" ").append(departureDateString);
				departureDate = dateFormatter.parseWSDateTime(dateStringBuilder.toString());
				dateStringBuilder.setLength(0);

				// arrival
				dateStringBuilder.setLength(0);
				dateStringBuilder.append(arrivalTimeString).append(" ").append(arrivalDateString);
				arrivalDate = dateFormatter.parseWSDateTime(dateStringBuilder.toString());
				dateStringBuilder.setLength(0);
			} catch (ParseException parseException) {
				// for the case if input date is presented in the improper
				// format (exception will be caught below)
				throw new IllegalArgumentException();
			}

			// The duration and class name are passed exactly as read, without capitalising.
			trainSegment = new TrainSegment(supplierBookingReference, supplierProductId, departureName, departureDate,
					arrivalName, arrivalDate, duration, className, priceAmount, priceCurrency, statusCode);
		} catch (Exception exception) {
			exception.printStackTrace();
		}

		return trainSegment;
	}

	/**
	 * The smallest of the timed segments: a status, two capitalised place names and one departure
	 * date-time taken from the shared builder.
	 */
	private static synchronized BusSegment parseBusSegment(DateTimeUtilities dateFormatter, SoapObject soapObject) {
		BusSegment busSegment = null;

		try {
			final String statusCodeString = safeGetStringProperty(soapObject, SOAPWebServicesConstants.STATUS_CODE_PROPERTY_NAME);
			final byte statusCode = getStatus(statusCodeString);

			if (Segment.STATUS_CODE_INVALID == statusCode) {
				// unknown status - the segment is skipped
				return null;
			}

			String departureName = safeGetStringProperty(soapObject, SOAPWebServicesConstants.DEPARTURE_NAME_PROPERTY_NAME);
			final String departureDateString = safeGetStringProperty(soapObject, SOAPWebServicesConstants.DEPARTURE_DATE_PROPERTY_NAME);
			final String departureTimeString = safeGetStringProperty(soapObject, SOAPWebServicesConstants.DEPARTURE_TIME_PROPERTY_NAME);
			String arrivalName = safeGetStringProperty(soapObject, SOAPWebServicesConstants.ARRIVAL_NAME_PROPERTY_NAME);

			// capitalizing the values made in the upper case
			departureName = WordUtils.capitalizeFully(departureName, ApplicationConstants.CAPITALIZE_DELIMETERS);
			arrivalName = WordUtils.capitalizeFully(arrivalName, ApplicationConstants.CAPITALIZE_DELIMETERS);

			Date departureDate;

			try {
				// departure
				dateStringBuilder.setLength(0);
				dateStringBuilder.append(departureTimeString).append(" ").append(departureDateString);
				departureDate = dateFormatter.parseWSDateTime(dateStringBuilder.toString());
				dateStringBuilder.setLength(0);
			} catch (ParseException parseException) {
				// for the case if input date is presented in the improper
				// format (exception will be caught below)
				throw new IllegalArgumentException();
			}

			// A bus carries no supplier, price or arrival date. Only these four values reach the
			// constructor.
			busSegment = new BusSegment(departureName, departureDate, arrivalName, statusCode);
		} catch (Exception exception) {
			exception.printStackTrace();
		}

		return busSegment;
	}

	/**
	 * Agency entries have no status check, so nothing is skipped on status. A segment is built
	 * unless an exception is thrown, with "" for absent fields. fillCommonSegmentProperties later
	 * adds only the shared flags and window.
	 */
	private static AgencySegment parseAgencySegment(SoapObject soapObject) {
		AgencySegment agencySegment = null;

		try {
			final String supplierName = safeGetStringProperty(soapObject, SOAPWebServicesConstants.SUPPLIER_NAME_PROPERTY_NAME);
			final String supplierCode = safeGetStringProperty(soapObject, SOAPWebServicesConstants.SUPPLIER_CODE_PROPERTY_NAME);
			final String supplierPhone = safeGetStringProperty(soapObject, SOAPWebServicesConstants.SUPPLIER_PHONE_PROPERTY_NAME);

			// agency address
			String addressLine1 = safeGetStringProperty(soapObject, SOAPWebServicesConstants.SUPPLIER_ADDRESS_1_PROPERTY_NAME);
			String addressLine2 = safeGetStringProperty(soapObject, SOAPWebServicesConstants.SUPPLIER_ADDRESS_2_PROPERTY_NAME);
			String addressLine3 = safeGetStringProperty(soapObject, SOAPWebServicesConstants.SUPPLIER_ADDRESS_3_PROPERTY_NAME);
			String addressLine4 = safeGetStringProperty(soapObject, SOAPWebServicesConstants.SUPPLIER_ADDRESS_4_PROPERTY_NAME);
			String addressLine5 = safeGetStringProperty(soapObject, SOAPWebServicesConstants.SUPPLIER_ADDRESS_5_PROPERTY_NAME);

			// capitalizing the values made in the upper case
			addressLine1 = WordUtils.capitalizeFully(addressLine1, ApplicationConstants.CAPITALIZE_DELIMETERS);
			addressLine2 = WordUtils.capitalizeFully(addressLine2, ApplicationConstants.CAPITALIZE_DELIMETERS);
			addressLine3 = WordUtils.capitalizeFully(addressLine3, ApplicationConstants.CAPITALIZE_DELIMETERS);
			addressLine4 = WordUtils.capitalizeFully(addressLine4, ApplicationConstants.CAPITALIZE_DELIMETERS);
			addressLine5 = WordUtils.capitalizeFully(addressLine5, ApplicationConstants.CAPITALIZE_DELIMETERS);

			agencySegment = new AgencySegment(supplierName, supplierCode, new String[] { addressLine1, addressLine2,
					addressLine3, addressLine4, addressLine5 }, supplierPhone);
		} catch (Exception exception) {
			exception.printStackTrace();
		}

		return agencySegment;
	}

	// =====================================================
	// Available changes parser
	// =====================================================
	/**
	 * Parse "GetAvailableChanges" response
	 * 
	 * @param resp
	 *            SoapObject as the response of the request
	 * 
	 * @return the result object
	 */
	public static GetAvailableChangesTask.GetAvailableChangesTaskResult parseGetAvailableChangesTaskResult(SoapObject resp) {
		// The result is null only for a null response or an exception. A Status reply yields its
		// parsed status together with an empty segment list.
		GetAvailableChangesTask.GetAvailableChangesTaskResult result = null;

		if (resp != null) {
			try {
				// parsing the status
				final SoapObject respStatusObject = safeGetSoapObjectProperty(resp, SOAPWebServicesConstants.STATUS_PROPERTY_NAME);
				ResponseStatus responseStatus;

				List<AvailableChangeSegment> segments;
				// With no Status child, the body itself is read as the sequence of AirSegment
				// entries.
				if (respStatusObject == null) {
					// we are dealing with a regular (non-Status) response
					responseStatus = new ResponseStatus(ResponseStatus.MAX_INFORMATION_STATUS_CODE, "", "");

					// parsing segments
					segments = parseAvailableChangeSegmentList(resp);
				} else {
					responseStatus = parseResponseStatus(respStatusObject);

					// An empty list here keeps the list non-null on this branch, as it is on the
					// regular one.
					segments = new ArrayList<AvailableChangeSegment>();
				}

				result = new GetAvailableChangesTask.GetAvailableChangesTaskResult(responseStatus, segments);

			} catch (Exception exception) {
				exception.printStackTrace();
			}
		}

		return result;
	}

	/**
	 * Parse "GetAvailableChanges" " Response Object" segments
	 * 
	 * @param soap
	 *            SoapObject representing the list containing segments
	 * @return Available change segments
	 */
	private static List<AvailableChangeSegment> parseAvailableChangeSegmentList(SoapObject soap) {
		// Keeps only children named AirSegment that have a SoapObject value, in response order.
		// Every other child maps to null and is dropped. An empty body gives an empty list.
		final List<AvailableChangeSegment> list = new ArrayList<AvailableChangeSegment>();

		final int propsCount = soap.getPropertyCount();

		for (int i = 0; i < propsCount; i++) {
			final SoapObject itemSoap = safeGetSoapObjectProperty(soap, i, "AirSegment");

			final AvailableChangeSegment segment = parseAvailableChangeSegment(itemSoap);
			if (segment != null) {
				list.add(segment);
			}
		}

		return list;
	}

	/**
	 * Parse "Available change segment"
	 * 
	 * @param soap
	 *            SoapObject representing the "AirSegment" content
	 * @return Available change segment
	 */
	private static AvailableChangeSegment parseAvailableChangeSegment(SoapObject soap) {
		// The same AirSegment object supplies two things. The single item is read from its own
		// fields, and the group is built from each of its direct AirSegmentGroup children. A null
		// input returns null, which the list parser uses to skip children that are not AirSegment.
		AvailableChangeSegment segment = null;

		if (soap != null) {
			segment = new AvailableChangeSegment();

			// parsing single segment item
			segment.setSingleItem(parseAvailableChangeSegmentItem(soap));

			// parsing group of available segment itmes
			final ArrayList<AvailableChangeSegmentItem> items = new ArrayList<AvailableChangeSegmentItem>();
			// The list is handed to the segment first and filled afterwards.
			segment.setItemsGroup(items);

			final int propsCount = soap.getPropertyCount();

			for (int i = 0; i < propsCount; i++) {
				final SoapObject itemSoap = safeGetSoapObjectProperty(soap, i, "AirSegmentGroup");

				// A child that is not named AirSegmentGroup gives null here and adds nothing.
				final AvailableChangeSegmentItem item = parseAvailableChangeSegmentItem(itemSoap);
				if (item != null) {
					items.add(item);
				}
			}
		}

		return segment;
	}

	/**
	 * Parse "Available change segment item"
	 * 
	 * @param soap
	 *            SoapObject representing the segment item content
	 * @return Available segment item
	 */
	private static AvailableChangeSegmentItem parseAvailableChangeSegmentItem(SoapObject soap) {
		// A null input gives null. Otherwise every field is set: absent strings become "", and the
		// code-share flag is false unless its text is "true".
		AvailableChangeSegmentItem item = null;

		if (soap != null) {
			item = new AvailableChangeSegmentItem();

			item.setDuration(safeGetStringProperty(soap, SOAPWebServicesConstants.DURATION_PROPERTY_NAME));
			item.setSeat(safeGetStringProperty(soap, SOAPWebServicesConstants.SEAT_PROPERTY_NAME));
			item.setDepartureFromCode(safeGetStringProperty(soap, SOAPWebServicesConstants.DEPARTURE_CODE_PROPERTY_NAME));
			item.setDepartureFromName(safeGetStringProperty(soap, SOAPWebServicesConstants.DEPARTURE_NAME_PROPERTY_NAME));
			item.setArrivalInCode(safeGetStringProperty(soap, SOAPWebServicesConstants.ARRIVAL_CODE_PROPERTY_NAME));
			item.setArrivalInName(safeGetStringProperty(soap, SOAPWebServicesConstants.ARRIVAL_NAME_PROPERTY_NAME));

			final String departureDateTimeStr = safeGetStringProperty(soap, "DepartureDateTime");
			// Both the raw text and the parsed date are stored, so the text stays available
			// whatever parseIso8601 makes of it.
			item.setDepartureDateTimeStr(departureDateTimeStr);
			item.setDepartureDateTime(DateTimeUtilities.parseIso8601(departureDateTimeStr));

			final String arrivalDateTimeStr = safeGetStringProperty(soap, "ArrivalDateTime");
			item.setArrivalDateTimeStr(arrivalDateTimeStr);
			item.setArrivalDateTime(DateTimeUtilities.parseIso8601(arrivalDateTimeStr));

			item.setFlightNumber(safeGetStringProperty(soap, "FlightNumber"));
			item.setCarrierCode(safeGetStringProperty(soap, "CarrierCode"));
			item.setCarrierName(safeGetStringProperty(soap, "CarrierName"));

			// Gathers every AvailableClass value found under AvailableClasses. A missing group
			// gives an empty list, not null.
			item.setAvailableClasses(getStringsList(soap, "AvailableClasses", "AvailableClass"));

			item.setCodeShare(safeGetBooleanProperty(soap, "IsCodeShare"));
		}

		return item;
	}

	/**
	 * Collect the string values of the items with the given name inside the given group
	 * 
	 * @param soap
	 *            SoapObject containing the group
	 * @return the list of the item strings
	 */
	private static ArrayList<String> getStringsList(SoapObject soap, String groupName, String itemName) {
		// Walks the group by index, so repeated items with the same name are all kept, in order.
		// Three AvailableClass children give a list of three strings. Children with other names
		// are ignored.
		final ArrayList<String> list = new ArrayList<String>();

		final SoapObject group = safeGetSoapObjectProperty(soap, groupName);
		if (group != null) {

			final int size = group.getPropertyCount();
			for (int i = 0; i < size; i++) {

				final Object obj = group.getProperty(i);
				if (itemName.equals(getPropertyName(group, i))) {
					// Each matching value is turned into text with toString, so a SoapPrimitive
					// gives its plain text.
					list.add(obj.toString());
				}
			}
		}

		return list;
	}

	// =======================================
	// Helper methods
	// =======================================
	// returns the byte representing the status:
	// 0 - OK, 1 - CANCELLED, 2 - WAITLIST, -1 - unknown
	private static byte getStatus(String statusCodeString) {
		// Starts at the invalid code, so null, "" or any unmatched text maps to
		// STATUS_CODE_INVALID. That makes the segment parsers return null.
		byte statusCode = Segment.STATUS_CODE_INVALID;

		if (SOAPWebServicesConstants.STATUS_CODE_OK_PROPERTY_VALUE.equals(statusCodeString)) {
			statusCode = Segment.STATUS_CODE_OK;
		} else if (SOAPWebServicesConstants.STATUS_CODE_CANCELLED_PROPERTY_VALUE.equals(statusCodeString)) {
			statusCode = Segment.STATUS_CODE_CANCELLED;
		} else if (SOAPWebServicesConstants.STATUS_CODE_WAITLIST_PROPERTY_VALUE.equals(statusCodeString)) {
			statusCode = Segment.STATUS_CODE_WAITLIST;
		}

		return statusCode;
	}

	/**
	 * Obtain a property value by given string key. Don't throw the exceptions in negative cases, in this case return the
	 * safe value representing the storage for the property value
	 * 
	 * @param soapObject
	 *            Object representing the series of properties
	 * @param propertyKey
	 *            given key
	 * @return the value of the key, or safe environment otherwise
	 */
	private static String safeGetStringProperty(SoapObject soapObject, String propertyKey) {
		// Every field lookup in this class goes through this method. Callers get "" both for
		// absent properties and for nested SoapObject values, and never get null.
		String propertyValue = "";

		// make sure we are dealing with the SoapPrimitive
		// and if so - return its stringified value. In negative cases we will return
		// initially established default value - the empty string
		final Object propertyValueObject = soapObject.safeGetProperty(propertyKey);
		if (!(propertyValueObject instanceof NullSoapObject)) {
			if (true == (propertyValueObject instanceof SoapPrimitive)) {
				propertyValue = propertyValueObject.toString();
			}
		}

		return propertyValue;
	}

	/**
	 * Same as {@link #safeGetStringProperty(SoapObject, String)}, but returns the boolean value If value is not set or
	 * it cannot be interpreted as boolean, then false is returned
	 */
	private static boolean safeGetBooleanProperty(SoapObject soapObject, String propertyKey) {
		// Boolean.valueOf ignores letter case for "true", so "TRUE" gives true. "1", "yes" and ""
		// all give false.
		final String value = safeGetStringProperty(soapObject, propertyKey);

		return Boolean.valueOf(value);
	}

	/**
	 * Obtain a SoapObject sub-property by given string key. Don't throw the exceptions in negative cases, in this case
	 * return the null value
	 * 
	 * @param soapObject
	 *            Object representing the series of properties
	 * @param propertyKey
	 *            given key
	 * @return the value of the key, or null otherwise
	 */
	private static SoapObject safeGetSoapObjectProperty(SoapObject soapObject, String propertyKey) {
		// An absent value and a primitive value both give null, so callers test a single
		// condition.
		final Object propertyValueObject = soapObject.safeGetProperty(propertyKey);
		return (propertyValueObject instanceof SoapObject) ? (SoapObject) propertyValueObject
				: null;
	}

	/**
	 * Obtain a SoapObject sub-property by given string key. Don't throw the exceptions in negative cases, in this case
	 * return the null value
	 * 
	 * @param soapObject
	 *            Object representing the series of properties
	 * @param index
	 *            the property index
	 * @param propertyKey
	 *            given key
	 * @return the value of the key, or null otherwise
	 */
	private static SoapObject safeGetSoapObjectProperty(SoapObject soapObject, int index, String propertyKey) {
		// Callers pass indexes below getPropertyCount. Both the name and the type must match. A
		// SoapObject child named Other at that index returns null when Segment is requested.
		final Object propertyValueObject = soapObject.getProperty(index);
		return (propertyKey.equals(getPropertyName(soapObject, index)) && (propertyValueObject instanceof SoapObject)) ? (SoapObject) propertyValueObject
				: null;
	}

	/**
	 * Obtain property name by it index and SoapObject
	 */
	private static String getPropertyName(SoapObject soap, int index) {
		// The thread's shared PropertyInfo is overwritten by getPropertyInfo, and its name is read
		// at once, before the next lookup on this thread reuses the object.
		final PropertyInfo info = sTmpPropInfo.get();
		soap.getPropertyInfo(index, info);

		return info.getName();
	}
}
