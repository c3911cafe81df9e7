/*
 * Holds the SOAP endpoint, the namespace, the operation names and the element names shared by this
 * package's SOAP code. The class is package-private and its constructor is private, so only this
 * package reads it and it is never instantiated. The endpoint is fixed once in a static
 * initializer when the class is first loaded. The application's SOAP API mode picks one of three
 * built-in URLs, and a JVM system property can replace that choice. SOAP_URL is a non-final public
 * static, unlike the other values, so any assignment to it changes the endpoint for every later
 * caller.
 */
package com.dravavo.viaegencia.logic.ws.soap;

import com.dravavo.viaegencia.VIADravavoApplication;

/**
 * Soap web service constants.
 *
 */
final class SOAPWebServicesConstants {

	/**
	 * These URLs are read only by the static initializer below, which copies one of them into
	 * SOAP_URL.
	 */
	private static final String SOAP_DEV_URL = "https://soap-service.example/md/Service.asmx";
    private static final String SOAP_PROD_URL = "https://soap-service.example/m/Service.asmx";
    private static final String SOAP_STAGE_URL = "https://soap-service.example/md/Service.asmx";
    // Service URL, chosen by the API mode
    public static String SOAP_URL = null;

    static {
    	// TEST and STAGE pick their own URLs, and every other mode falls through to production. If
    	// SOAP_API_MODE is null, the enum switch throws, and the class then fails to initialize.
    	// System.getProperty returns the mode-based URL when the property is unset, so the mode
    	// choice only gives way when the property is present.
    	switch (VIADravavoApplication.SOAP_API_MODE) {
	    	case TEST:
	    		SOAP_URL = SOAP_DEV_URL;
	    		break;
	    	case STAGE:
	    		SOAP_URL = SOAP_STAGE_URL;
	    		break;
	    	default:
	    		SOAP_URL = SOAP_PROD_URL;
    	}
    	// The setting viaegencia.soap.url points the app at another server.
    	SOAP_URL = System.getProperty("viaegencia.soap.url", SOAP_URL);
    }

    // Namespace
    public static final String SOAP_NAMESPACE = "http://www.viatravel.no/Schemas/Itinerary";
    
    // SOAP method names
    public static final String SEND_ITINERARY_SOAP_METHOD = "SendItinerary";
	/**
	 * These must match the service's operation names exactly, because XML element names are
	 * case-sensitive.
	 */
	public static final String GET_ITINERARIES_SOAP_METHOD = "GetItineraries";
	public static final String GET_ITINERARY_SOAP_METHOD = "GetItinerary";
	public static final String GET_CREDENTIALS_SOAP_METHOD = "GetCredentials";
	public static final String CHANGE_PASSWORD_SOAP_METHOD = "ChangePassword";

    // SOAP request properties
    public static final String FROM_DATETIME_SOAP_PROPERTY_NAME = "FromDateTime";
    public static final String EMAIL_SOAP_PROPERTY_NAME = "Email";
    public static final String PHONE_NUMBER_SOAP_PROPERTY_NAME = "PhoneNumber";
    /**
     * token and tatoo are lowercase, unlike the other request names. The response names Token and
     * Tatoo differ only in case, so each pair must stay separate constants.
     */
    public static final String TOKEN_SOAP_PROPERTY_NAME = "token";
    public static final String TATOO_SOAP_PROPERTY_NAME = "tatoo";
    public static final String LANGUAGE_SOAP_PROPERTY_NAME = "Language";
    public static final String PNRNO_SOAP_PROPERTY_NAME = "PNRNO";
    /**
     * The element name under which a change-to segment, such as one built by SOAPObjectsCreator,
     * is sent.
     */
    public static final String TO_SEGMENT_SOAP_PROPERTY_NAME = "toSegment";

    /**
     * Element names for the ChangePassword request, which carry the old and new password values.
     */
    public static final String OLD_PASSWORD_SOAP_PROPERTY_NAME = "OldPassword";
    public static final String NEW_PASSWORD_SOAP_PROPERTY_NAME = "NewPassword";
    
	// SOAP response properties
    public static final String STATUS_PROPERTY_NAME = "Status";
    public static final String PAX_ITINERARY_PROPERTY_NAME = "PaxItinerary";
    public static final String GDS_NAME_PROPERTY_NAME = "GDSName";
    public static final String STATUS_CODE_PROPERTY_NAME = "StatusCode";
    public static final String DESTINATION_PROPERTY_NAME = "Destination";
    public static final String SEGMENTS_PROPERTY_NAME = "Segments";
    public static final String SEGMENT_PROPERTY_NAME = "Segment";
    /**
     * Although grouped with the response names, the Duration, Seat, departure and arrival name
     * constants are also used by SOAPObjectsCreator as request element names when it builds a
     * change segment.
     */
    public static final String DURATION_PROPERTY_NAME = "Duration";
    public static final String DEPARTURE_CODE_PROPERTY_NAME = "DepartureFromCode";
    public static final String DEPARTURE_NAME_PROPERTY_NAME = "DepartureFromName";
    public static final String ARRIVAL_CODE_PROPERTY_NAME = "ArrivalInCode";
    public static final String ARRIVAL_NAME_PROPERTY_NAME = "ArrivalInName";
    public static final String DEPARTURE_TIME_PROPERTY_NAME = "DepartureTime";
    public static final String ARRIVAL_TIME_PROPERTY_NAME = "ArrivalTime";
    public static final String DEPARTURE_DATE_PROPERTY_NAME = "DepartureDate";
    public static final String ARRIVAL_DATE_PROPERTY_NAME = "ArrivalDate";
    public static final String TRAVELLER_INFOS_PROPERTY_NAME = "TravellerInfos";
    public static final String TRAVELLER_INFO_PROPERTY_NAME = "TravellerInfo";
    public static final String TRAVELLER_NAME_PROPERTY_NAME = "TravellerName";
    public static final String BOOKING_REFERENCE_PROPERTY_NAME = "BookingRef";
    public static final String SUPPLIER_BOOKING_REFERENCE_PROPERTY_NAME = "SupplierBookingRef";
    public static final String SEAT_PROPERTY_NAME = "Seat";
    public static final String EQUIPMENT_NAME_PROPERTY_NAME = "EquipmentName";
    public static final String CLASS_NAME_PROPERTY_NAME = "ClassName";
    public static final String SEGMENT_TATOO = "Tatoo";
    public static final String SEGMENT_TYPE_PROPERTY_NAME = "SegmentType";
    /**
     * The SEGMENT_TYPE constants that end in _VALUE hold element content, not element names.
     */
    public static final String SEGMENT_TYPE_FLIGHT_PROPERTY_VALUE = "Flight";
    public static final String SEGMENT_TYPE_AGENCY_PROPERTY_VALUE = "AGY";
    public static final String SEGMENT_TYPE_HOTEL_PROPERTY_VALUE = "Hotel";
    public static final String SEGMENT_TYPE_RENTAL_CAR_PROPERTY_VALUE = "Car";
    public static final String SEGMENT_TYPE_TAXI_PROPERTY_VALUE = "Taxi";
    public static final String SEGMENT_TYPE_TRAIN_PROPERTY_VALUE = "Rail";
    public static final String SEGMENT_TYPE_BUS_PROPERTY_VALUE = "Bus";

    public static final String BAGGAGE_PROPERTY_NAME = "Baggage";
    public static final String CHECK_IN_PROPERTY_NAME = "CheckIn";
    public static final String PRICE_AMOUNT_PROPERTY_NAME = "PriceAmount";
    public static final String PRICE_CURRENCY_PROPERTY_NAME = "PriceCurrency";
    public static final String SUPPORT_PHONE_PROPERTY_NAME = "SupportPhone";
    public static final String IS_CANCELABLE_PROPERTY_NAME = "IsCancelable";
    public static final String STATUS_TYPE_PROPERTY_NAME = "StatusType";
    public static final String SUPPLIER_PRODUCT_ID_PROPERTY_NAME = "SupplierProductID";
    public static final String DEPARTURE_TERMINAL_PROPERTY_NAME = "DepartureTerminal";
    public static final String ARRIVAL_TERMINAL_PROPERTY_NAME = "ArrivalTerminal";
    public static final String SUPPLIER_CODE_PROPERTY_NAME = "SupplierCode";
    public static final String SUPPLIER_NAME_PROPERTY_NAME = "SupplierName";
    public static final String SUPPLIER_PHONE_PROPERTY_NAME = "SupplierPhone";
    public static final String SUPPLIER_ADDRESS_1_PROPERTY_NAME = "SupplierAddress1";
    public static final String SUPPLIER_ADDRESS_2_PROPERTY_NAME = "SupplierAddress2";
    public static final String SUPPLIER_ADDRESS_3_PROPERTY_NAME = "SupplierAddress3";
    public static final String SUPPLIER_ADDRESS_4_PROPERTY_NAME = "SupplierAddress4";
    public static final String SUPPLIER_ADDRESS_5_PROPERTY_NAME = "SupplierAddress5";
    /**
     * Element names for married-segment grouping and the changeable flag of a segment.
     */
    public static final String SEGMENT_MARRIED_GROUP_ID = "MarriedGroupID";
    public static final String SEGMENT_IS_MARRIED = "IsMarried";
    public static final String SEGMENT_IS_CHANGABLE = "IsChangeable";

    /**
     * Element names for the start and end of a segment's availability window.
     */
    public static final String SEGMENT_AVAILABILITY_FROM_DATETIME = "AvailabilityFromDateTime";
    public static final String SEGMENT_AVAILABILITY_TO_DATETIME = "AvailabilityToDateTime";

    public static final String STATUS_TOKEN_PROPERTY_NAME = "Token";

    /**
     * Possible values of a status code, as opposed to the element names around them.
     */
    public static final String STATUS_CODE_OK_PROPERTY_VALUE = "OK";
    public static final String STATUS_CODE_CANCELLED_PROPERTY_VALUE = "CANCELLED";
    public static final String STATUS_CODE_WAITLIST_PROPERTY_VALUE = "WAITLIST";
    public static final String STATUS_TEXT_PROPERTY_NAME = "StatusText";

    /**
     * Private, so this holder of static values cannot be instantiated.
     */
    private SOAPWebServicesConstants() {
    }
}
