/*
 * Translates between the per-type travel segment objects and the single flat DBSegment row that
 * stores every kind of segment. toSegment reads the stored type byte and hands off to a convertTo*
 * builder, which pulls that type's columns and calls its constructor. It then copies the fields
 * that every type shares. toDbSegment works the other way: it fills the shared fields first, then
 * calls a convertToDb* filler chosen by type. Generic columns mean different things per type, so
 * each type's writer and reader must use the same columns for data to survive a round trip.
 */
package com.dravavo.viaegencia.logic.db;

import com.dravavo.viaegencia.domain.AgencySegment;
import com.dravavo.viaegencia.domain.BusSegment;
import com.dravavo.viaegencia.domain.FlightSegment;
import com.dravavo.viaegencia.domain.HotelSegment;
import com.dravavo.viaegencia.domain.RentalCarSegment;
import com.dravavo.viaegencia.domain.Segment;
import com.dravavo.viaegencia.domain.TaxiSegment;
import com.dravavo.viaegencia.domain.TrainSegment;
import com.dravavo.viaegencia.logic.db.domain.DBSegment;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * This class provide method to convert segments from specific business
 * object (domain) to the unique domain object for database.
 */
public final class DBSegmentsConverter {

    /**
     * Only static methods are offered; the private constructor prevents instances.
     */
    private DBSegmentsConverter() {
        // Not used.
    }

    /**
     * Converts each row in order with toSegment, so the result has the same size and order as the
     * input. One row with an unknown type aborts the whole list with IllegalArgumentException, and
     * a null list throws NullPointerException.
     */
    public static List<Segment> toSegmentsList(final List<DBSegment> dbList) {
        final List<Segment> list = new ArrayList<Segment>();

        for (DBSegment segment : dbList) {
            list.add(toSegment(segment));
        }

        return list;
    }

    /**
     * Mirror of toSegmentsList built on toDbSegment. Unlike the read side, a segment with an
     * unrecognised type still yields a row, holding only the shared fields.
     */
    public static List<DBSegment> toDbSegmentsList(final List<Segment> list) {
        final List<DBSegment> dbList = new ArrayList<DBSegment>();

        for (Segment segment : list) {
            dbList.add(toDbSegment(segment));
        }

        return dbList;
    }

    /**
     * Builds the concrete segment named by the stored type byte. The status code is read once and
     * passed to each type's builder, except the agency builder, whose constructor takes none.
     * Fields shared by all types are set on the built object afterwards, so no builder needs to
     * copy them.
     */
    public static Segment toSegment(final DBSegment dbSegment) {
        final byte type = dbSegment.getSegmentType();
        final byte statusCode = dbSegment.getStatusCode();
        Segment segment = null;

        switch (type) {
        case Segment.TYPE_RENTAL_CAR:
            segment = convertToRentalCarSegment(dbSegment, statusCode);
            break;
        case Segment.TYPE_FLIGHT:
            segment = convertToFlightSegment(dbSegment, statusCode);
            break;
        case Segment.TYPE_HOTEL:
            segment = convertToHotelSegment(dbSegment, statusCode);
            break;
        case Segment.TYPE_TRAIN:
            segment = convertToTrainSegment(dbSegment, statusCode);
            break;
        case Segment.TYPE_TAXI:
            segment = convertToTaxiSegment(dbSegment, statusCode);
            break;
        case Segment.TYPE_BUS:
            segment = convertToBusSegment(dbSegment, statusCode);
            break;
        case Segment.TYPE_AGENCY:
            segment = convertToAgencySegment(dbSegment);
            break;
        // A type byte outside the seven known constants cannot be mapped to a class, so reading
        // fails instead of producing a segment.
        default:
            throw new IllegalArgumentException();
        }

        // Booking reference, changeable and married flags, married group id, tatoo and the
        // availability window sit in the same columns for every type.
        if (segment != null) {
            segment.setItineraryBookingReference(dbSegment.getItineraryBookingReference());
            segment.setChangable(dbSegment.getIsChangable());
            segment.setMarried(dbSegment.getIsMarried());
            segment.setMarriedGroupId(dbSegment.getMarriedGroupId());
            segment.setTatoo(dbSegment.getTatoo());

            segment.setAvailabilityFrom(dbSegment.getAvailabilityFrom());
            segment.setAvailabilityTo(dbSegment.getAvailabilityTo());
        }

        return segment;
    }

    /**
     * Writes the shared fields, type and status code first. It then casts to the class picked by
     * the type byte and lets that type's filler set the specific columns. The cast relies on
     * getType() matching the runtime class; a mismatch throws ClassCastException. Columns a type
     * does not use keep whatever a new DBSegment holds.
     */
    public static DBSegment toDbSegment(final Segment segment) {
        final byte segmentType = segment.getType();
        final DBSegment dbSegment = new DBSegment();

        dbSegment.setItineraryBookingReference(segment.getItineraryBookingReference());
        dbSegment.setIsChangable(segment.isChangable());
        dbSegment.setIsMarried(segment.isMarried());
        dbSegment.setMarriedGroupId(segment.getMarriedGroupId());
        dbSegment.setTatoo(segment.getTatoo());

        dbSegment.setAvailabilityFrom(segment.getAvailabilityFrom());
        dbSegment.setAvailabilityTo(segment.getAvailabilityTo());

        // Stored so that toSegment can pick the matching builder when the row is read back.
        dbSegment.setSegmentType(segmentType);
        dbSegment.setStatusCode(segment.getStatusCode());

        switch (segmentType) {
        case Segment.TYPE_RENTAL_CAR:
            convertToDbRentalCarSegment((RentalCarSegment) segment, dbSegment);
            break;
        case Segment.TYPE_FLIGHT:
            convertToDbFlightSegment((FlightSegment) segment, dbSegment);
            break;
        case Segment.TYPE_HOTEL:
            convertToDbHotelSegment((HotelSegment) segment, dbSegment);
            break;
        case Segment.TYPE_TRAIN:
            convertToDbTrainSegment((TrainSegment) segment, dbSegment);
            break;
        case Segment.TYPE_TAXI:
            convertToDbTaxiSegment((TaxiSegment) segment, dbSegment);
            break;
        case Segment.TYPE_BUS:
            convertToDbBusSegment((BusSegment) segment, dbSegment);
            break;
        case Segment.TYPE_AGENCY:
            convertToDbAgencySegment((AgencySegment) segment, dbSegment);
            break;
        default:
            // segmentType doesn't match any predefined types, do nothing.
        }

        return dbSegment;
    }

    /**
     * Airline name, airline booking reference and flight number go into the generic supplier name,
     * supplier reference and product id columns. Both ends keep code, name, date and terminal, and
     * the flight duration uses the shared duration column.
     */
    private static void convertToDbFlightSegment(final FlightSegment segment,
            final DBSegment dbSegment) {
        dbSegment.setSupplierName(segment.getAirlineName());
        dbSegment.setSupplierBookingReference(segment.getAirlinesBookingReference());
        dbSegment.setSupplierProductId(segment.getFlightNumber());
        dbSegment.setDepartureCode(segment.getDepartureCode());
        dbSegment.setDepartureName(segment.getDepartureName());
        dbSegment.setDepartureDate(segment.getDepartureDate());
        dbSegment.setDepartureTerminal(segment.getDepartureTerminal());
        dbSegment.setArrivalCode(segment.getArrivalCode());
        dbSegment.setArrivalName(segment.getArrivalName());
        dbSegment.setArrivalDate(segment.getArrivalDate());
        dbSegment.setArrivalTerminal(segment.getArrivalTerminal());
        dbSegment.setDuration(segment.getFlightDuration());
        dbSegment.setCheckIn(segment.getCheckInUrl());
        dbSegment.setBaggage(segment.getBaggageInfo());
        dbSegment.setClassName(segment.getClassName());
        dbSegment.setSeat(segment.getSeat());
    }

    /**
     * A hotel reuses the departure date column for check-in and the arrival date column for
     * check-out. The room description goes into the equipment name column.
     */
    private static void convertToDbHotelSegment(final HotelSegment segment,
            final DBSegment dbSegment) {
        dbSegment.setSupplierName(segment.getHotelName());
        dbSegment.setSupplierBookingReference(segment.getHotelsBookingReference());
        dbSegment.setDepartureName(segment.getDepartureName());
        dbSegment.setDepartureDate(segment.getCheckInDate());
        dbSegment.setArrivalDate(segment.getCheckOutDate());
        dbSegment.setPriceAmount(segment.getTotalPrice());
        dbSegment.setPriceCurrency(segment.getPriceCurrency());
        dbSegment.setEquipmentName(segment.getRoomDescription());
        // The address is read by fixed index into five supplier address columns, so the array
        // needs at least five entries. A shorter array throws ArrayIndexOutOfBoundsException and a
        // null one throws NullPointerException.
        String[] addressLines = segment.getHotelAddress();
        dbSegment.setSupplierAddressLine1(addressLines[0]);
        dbSegment.setSupplierAddressLine2(addressLines[1]);
        dbSegment.setSupplierAddressLine3(addressLines[2]);
        dbSegment.setSupplierAddressLine4(addressLines[3]);
        dbSegment.setSupplierAddressLine5(addressLines[4]);
    }

    /**
     * Pick-up maps to the departure code, name and date columns, and drop-off to the arrival date.
     * The vehicle type goes into the class column, which convertToRentalCarSegment reads back as
     * the rental category.
     */
    private static void convertToDbRentalCarSegment(final RentalCarSegment segment,
            final DBSegment dbSegment) {
        dbSegment.setSupplierName(segment.getRentalCarAgencyName());
        dbSegment.setSupplierBookingReference(segment.getRentalCarAgencyBookingReference());
        dbSegment.setDepartureCode(segment.getPickUpLocationCode());
        dbSegment.setDepartureName(segment.getPickUpLocationName());
        dbSegment.setDepartureDate(segment.getPickUpDate());
        dbSegment.setArrivalDate(segment.getDropOffDate());
        dbSegment.setClassName(segment.getVehicleType());
        dbSegment.setPriceAmount(segment.getTotalPrice());
        dbSegment.setPriceCurrency(segment.getPriceCurrency());
    }

    /**
     * Converts a TaxiSegment to a DB Taxisegment
     *
     * TODO check which attributes are necessary
     */
    private static void convertToDbTaxiSegment(final TaxiSegment segment,
            final DBSegment dbSegment) {
        // Exactly these four values are what convertToTaxiSegment reads back: company phone,
        // pick-up name and date, and drop-off name.
        dbSegment.setSupplierPhone(segment.getTaxiCompanyPhone());
        dbSegment.setDepartureName(segment.getPickUpLocationName());
        dbSegment.setDepartureDate(segment.getPickUpDate());
        dbSegment.setArrivalName(segment.getDropOffLocationName());
    }

    /**
     * A train has no supplier name. The rail booking reference and train number take the supplier
     * reference and product id columns.
     */
    private static void convertToDbTrainSegment(final TrainSegment segment,
            final DBSegment dbSegment) {
        dbSegment.setSupplierBookingReference(segment.getRailBookingReference());
        dbSegment.setSupplierProductId(segment.getTrainNumber());
        dbSegment.setDepartureName(segment.getDepartureLocationName());
        dbSegment.setDepartureDate(segment.getDepartureDate());
        dbSegment.setArrivalName(segment.getArrivalLocationName());
        dbSegment.setArrivalDate(segment.getArrivalDate());
        dbSegment.setDuration(segment.getTravelDuration());
        dbSegment.setClassName(segment.getClassName());
        dbSegment.setPriceAmount(segment.getTotalPrice());
        dbSegment.setPriceCurrency(segment.getPriceCurrency());
    }

    /**
     * Only departure name, arrival name and departure date are stored, matching the three values
     * convertToBusSegment reads.
     */
    private static void convertToDbBusSegment(final BusSegment segment, final DBSegment dbSegment) {
        dbSegment.setDepartureName(segment.getDepartureName());
        dbSegment.setArrivalName(segment.getArrivalName());
        dbSegment.setDepartureDate(segment.getDepartureDate());
    }

    /**
     * Fills a DBSegment from an AgencySegment business object.
     */
    private static void convertToDbAgencySegment(final AgencySegment segment,
            final DBSegment dbSegment) {
        // The agency office uses the supplier name, code and phone columns; no dates or prices are
        // written for it.
        dbSegment.setSupplierName(segment.getOfficeName());
        dbSegment.setSupplierCode(segment.getOfficeAmadeusCode());
        dbSegment.setSupplierPhone(segment.getOfficePhone());
        // Uses the same five-slot address layout as the hotel, with the same need for at least
        // five array entries.
        String[] addressLines = segment.getOfficeAddress();
        dbSegment.setSupplierAddressLine1(addressLines[0]);
        dbSegment.setSupplierAddressLine2(addressLines[1]);
        dbSegment.setSupplierAddressLine3(addressLines[2]);
        dbSegment.setSupplierAddressLine4(addressLines[3]);
        dbSegment.setSupplierAddressLine5(addressLines[4]);
    }

    /**
     * Reads back the columns convertToDbFlightSegment writes and passes them by position. Most
     * arguments are Strings, so two swapped in this call still compile; note that baggage info
     * comes before the check-in URL here.
     */
    private static FlightSegment convertToFlightSegment(final DBSegment dbSegment,
            final byte statusCode) {
        final String airlineName = dbSegment.getSupplierName();
        final String airlinesBookingReference = dbSegment.getSupplierBookingReference();
        final String flightNumber = dbSegment.getSupplierProductId();
        final String departureCode = dbSegment.getDepartureCode();
        final String departureName = dbSegment.getDepartureName();
        final Date departureDate = dbSegment.getDepartureDate();
        final String departureTerminal = dbSegment.getDepartureTerminal();
        final String arrivalCode = dbSegment.getArrivalCode();
        final String arrivalName = dbSegment.getArrivalName();
        final Date arrivalDate = dbSegment.getArrivalDate();
        final String arrivalTerminal = dbSegment.getArrivalTerminal();
        final String flightDuration = dbSegment.getDuration();
        final String baggageInfo = dbSegment.getBaggage();
        final String checkInUrl = dbSegment.getCheckIn();
        final String className = dbSegment.getClassName();
        final String seat = dbSegment.getSeat();

        return new FlightSegment(airlineName, airlinesBookingReference, flightNumber, departureCode,
                departureName, departureDate, departureTerminal, arrivalCode, arrivalName,
                arrivalDate, arrivalTerminal, flightDuration, baggageInfo, checkInUrl, className,
                seat, statusCode);
    }

    /**
     * The departure and arrival dates become check-in and check-out. The price amount is a String
     * column and is passed on without parsing.
     */
    private static HotelSegment convertToHotelSegment(final DBSegment dbSegment, final byte statusCode) {
        final String hotelName = dbSegment.getSupplierName();
        final String hotelsBookingReference = dbSegment.getSupplierBookingReference();
        final String departureName = dbSegment.getDepartureName();
        final Date checkInDate = dbSegment.getDepartureDate();
        final Date checkOutDate = dbSegment.getArrivalDate();
        final String totalPrice = dbSegment.getPriceAmount();
        final String priceCurrency = dbSegment.getPriceCurrency();
        final String roomDescription = dbSegment.getEquipmentName();
        final String adressLine1 = dbSegment.getSupplierAddressLine1();
        final String adressLine2 = dbSegment.getSupplierAddressLine2();
        final String adressLine3 = dbSegment.getSupplierAddressLine3();
        final String adressLine4 = dbSegment.getSupplierAddressLine4();
        final String adressLine5 = dbSegment.getSupplierAddressLine5();
        // Always five elements, ordered as address columns 1 to 5, which matches the indexes the
        // hotel writer uses.
        final String[] hotelAddress = {adressLine1, adressLine2, adressLine3, adressLine4,
                adressLine5 };

        return new HotelSegment(hotelName, hotelsBookingReference, departureName, checkInDate,
                checkOutDate, totalPrice, priceCurrency, hotelAddress, roomDescription, statusCode);
    }

    /**
     * The pick-up location code comes from the departure code column, and the class column becomes
     * the rental category.
     */
    private static RentalCarSegment convertToRentalCarSegment(final DBSegment dbSegment,
            final byte statusCode) {
        final String rentalCarAgencyName = dbSegment.getSupplierName();
        final String rentalCarAgencyBookingReference = dbSegment.getSupplierBookingReference();
        final String pickUpLocationCode = dbSegment.getDepartureCode();
        final String pickUpLocationName = dbSegment.getDepartureName();
        final Date pickUpDate = dbSegment.getDepartureDate();
        final Date dropOffDate = dbSegment.getArrivalDate();
        final String rentalCategory = dbSegment.getClassName();
        final String totalPrice = dbSegment.getPriceAmount();
        final String priceCurrency = dbSegment.getPriceCurrency();

        return new RentalCarSegment(rentalCarAgencyName, rentalCarAgencyBookingReference,
                pickUpLocationCode, pickUpLocationName, pickUpDate, dropOffDate, rentalCategory,
                totalPrice, priceCurrency, statusCode);
    }

    /**
     * Returns a Taxi segment from a DBSegment business object.
     *
     * TODO check which attributes are necessary
     */
    private static TaxiSegment convertToTaxiSegment(final DBSegment dbSegment, final byte statusCode) {

        final String taxiCompanyPhoneNumber = dbSegment.getSupplierPhone();
        final String pickUpLocation = dbSegment.getDepartureName();
        final Date pickUpDateTime = dbSegment.getDepartureDate();
        final String dropOffLocation = dbSegment.getArrivalName();

        // Status code is passed last, as it is for the other typed builders.
        return new TaxiSegment(taxiCompanyPhoneNumber, pickUpLocation, pickUpDateTime,
                dropOffLocation, statusCode);

    }

    /**
     * Reverse of convertToDbTrainSegment: the supplier reference and product id columns give the
     * rail booking reference and train number.
     */
    private static TrainSegment convertToTrainSegment(final DBSegment dbSegment, final byte statusCode) {
        final String railBookingReference = dbSegment.getSupplierBookingReference();
        final String trainNumber = dbSegment.getSupplierProductId();
        final String departureLocationName = dbSegment.getDepartureName();
        final Date departureDate = dbSegment.getDepartureDate();
        final String arrivalLocationName = dbSegment.getArrivalName();
        final Date arrivalDate = dbSegment.getArrivalDate();
        final String travelDuration = dbSegment.getDuration();
        final String className = dbSegment.getClassName();
        final String totalPrice = dbSegment.getPriceAmount();
        final String priceCurrency = dbSegment.getPriceCurrency();

        return new TrainSegment(railBookingReference, trainNumber, departureLocationName,
                departureDate, arrivalLocationName, arrivalDate, travelDuration, className,
                totalPrice, priceCurrency, statusCode);
    }

    /**
     * Returns a Bus segment from a DBSegment.
     */
    private static BusSegment convertToBusSegment(final DBSegment dbSegment, final byte statusCode) {
        final String departureName = dbSegment.getDepartureName();
        final String arrivalName = dbSegment.getArrivalName();
        final Date departureDate = dbSegment.getDepartureDate();

        // The constructor takes departure name, departure date, then arrival name, which is not
        // the order the locals are read in.
        return new BusSegment(departureName, departureDate, arrivalName, statusCode);
    }

    /**
     * Returns an agency segment from a DBSegment.
     */
    private static AgencySegment convertToAgencySegment(final DBSegment dbSegment) {
        final String officeName = dbSegment.getSupplierName();
        final String officeAmadeusCode = dbSegment.getSupplierCode();
        final String officePhone = dbSegment.getSupplierPhone();
        final String adressLine1 = dbSegment.getSupplierAddressLine1();
        final String adressLine2 = dbSegment.getSupplierAddressLine2();
        final String adressLine3 = dbSegment.getSupplierAddressLine3();
        final String adressLine4 = dbSegment.getSupplierAddressLine4();
        final String adressLine5 = dbSegment.getSupplierAddressLine5();
        final String[] officeAddress = {adressLine1, adressLine2, adressLine3, adressLine4,
                adressLine5 };
        // The row's status code is not used here because this constructor has no status parameter.
        return new AgencySegment(officeName, officeAmadeusCode, officeAddress, officePhone);
    }
}
