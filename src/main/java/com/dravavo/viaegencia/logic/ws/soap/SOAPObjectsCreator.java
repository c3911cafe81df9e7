/*
 * Builds the ksoap2 SoapObject that describes the segment a booking is changed to. The segment's
 * optional group of items becomes repeated AirSegmentGroup children. The single item's fields are
 * written directly onto the outer object. Null or empty strings and empty class lists are left out
 * rather than sent as empty elements, but IsCodeShare is always written.
 */
package com.dravavo.viaegencia.logic.ws.soap;

import com.dravavo.viaegencia.domain.AvailableChangeSegment;
import com.dravavo.viaegencia.domain.AvailableChangeSegmentItem;

import java.util.List;

import org.ksoap2.serialization.SoapObject;

public class SOAPObjectsCreator {

    public static SoapObject createChangeToSegmentObject(AvailableChangeSegment segment, String namespace) {
        SoapObject itinerarySegmentType = new SoapObject(namespace, null);

        // Group children are added before the single item's fields, so the serialized object lists
        // the AirSegmentGroup entries first and the top-level properties after them.
        if (segment.hasItemsGroup()) {
            for (AvailableChangeSegmentItem item : segment.getItemsGroup()) {
                SoapObject itineraryAirSegmentGroup = new SoapObject(namespace, null);
                fillSegmentItemObject(itineraryAirSegmentGroup, item, namespace);
                itinerarySegmentType.addProperty("AirSegmentGroup", itineraryAirSegmentGroup);
            }
        }
        // getSingleItem is used whether or not a group exists. A null single item fails inside
        // fillSegmentItemObject, so callers must always supply one.
        fillSegmentItemObject(itinerarySegmentType, segment.getSingleItem(), namespace);

        return itinerarySegmentType;
    }

    private static void fillSegmentItemObject(SoapObject soap, AvailableChangeSegmentItem item, String namespace) {
        addString(soap, SOAPWebServicesConstants.DURATION_PROPERTY_NAME, item.getDuration());
        addString(soap, SOAPWebServicesConstants.SEAT_PROPERTY_NAME, item.getSeat());
        addString(soap, SOAPWebServicesConstants.DEPARTURE_CODE_PROPERTY_NAME, item.getDepartureFromCode());
        addString(soap, SOAPWebServicesConstants.DEPARTURE_NAME_PROPERTY_NAME, item.getDepartureFromName());
        addString(soap, SOAPWebServicesConstants.ARRIVAL_CODE_PROPERTY_NAME, item.getArrivalInCode());
        addString(soap, SOAPWebServicesConstants.ARRIVAL_NAME_PROPERTY_NAME, item.getArrivalInName());
        addString(soap, "DepartureDateTime", item.getDepartureDateTimeStr());
        addString(soap, "ArrivalDateTime", item.getArrivalDateTimeStr());
        addString(soap, "FlightNumber", item.getFlightNumber());
        addString(soap, "CarrierCode", item.getCarrierCode());
        addString(soap, "CarrierName", item.getCarrierName());

        // Dates go in as preformatted strings, while the available classes become a nested list
        // element. The nested element is added only when the list has entries.
        SoapObject availableClassesObject = createStringListObject(item.getAvailableClasses(), "AvailableClass", namespace);
        if (availableClassesObject != null) {
            soap.addProperty("AvailableClasses", availableClassesObject);
        }

        // Written unconditionally as a boolean, unlike the optional string properties above.
        soap.addProperty("IsCodeShare", item.isCodeShare());
    }

    /**
     * Returns null for a null or empty list, and the caller checks for that. For example, ["Y",
     * "M"] gives one child holding two AvailableClass properties.
     */
    private static SoapObject createStringListObject(List<String> strs, String propertyName, String namespace) {
        SoapObject soap = null;

        if (strs != null && !strs.isEmpty()) {
            soap = new SoapObject(namespace, null);

            for (String str : strs) {
                soap.addProperty(propertyName, str);
            }
        }

        return soap;
    }

    /**
     * Both null and "" are skipped, so the request never carries an empty element for a missing
     * value.
     */
    private static void addString(SoapObject soap, String key, String value) {
        if ((value != null) && (value.length() > 0)) {
            soap.addProperty(key, value);
        }
    }
}
