// Stand-in server for the app's back end (test code, not part of the app); see StandInServer.
package standin;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Stand-in server (test code, not part of the app): the SOAP operations of {@link StandInServer}.
 * Each returns the content of its XxxResult element. Leaf values follow what the app's parser
 * reads: plain text only (no xsi:type, no xsi:nil, no padding, no empty elements); status-only
 * operations put StatusCode/StatusText directly in the result; data operations send a Status
 * child only on an error. Dates are ddMMyy, times HHmm, date-times ISO, all GMT.
 */
final class SoapCalls {

    private final StandInServer server;
    private final Data data;

    SoapCalls(final StandInServer server) {
        this.server = server;
        this.data = server.data;
    }

    /** The result's content, or null for an unknown operation. */
    String call(final String name, final Element op) {
        final boolean dataOp = name.equals("GetItineraries") || name.equals("GetItinerary") || name.equals("GetChangeAirAvailability");
        try {
            switch (name) {
                case "GetCredentials":
                    return credentials(text(op, "Email"));
                case "GetItineraries":
                    return itineraries(server.user(text(op, "token")));
                case "GetItinerary":
                    return itinerary(server.user(text(op, "token")), text(op, "PNRNO"));
                case "SendItinerary":
                    return send(server.user(text(op, "token")), text(op, "PNRNO"), text(op, "Email"));
                case "GetChangeAirAvailability":
                    return changes(server.user(text(op, "token")), text(op, "PNRNO"), text(op, "tatoo"), text(op, "FromDateTime"));
                case "ChangeAirItinerary":
                    return change(server.user(text(op, "token")), text(op, "PNRNO"), text(op, "tatoo"), child(op, "toSegment"));
                case "CancelItinerary":
                    return cancel(server.user(text(op, "token")), text(op, "PNRNO"));
                default:
                    return null;
            }
        } catch (final StandInServer.ApiError e) {
            final String status = status(e.code == 3 ? 3100 : e.code, e.getMessage(), "Error");
            return dataOp ? "<Status>" + status + "</Status>" : status;
        }
    }

    private static String status(final int code, final String text, final String type) {
        final StringBuilder b = new StringBuilder();
        el(b, "StatusCode", String.valueOf(code));
        el(b, "StatusText", text);
        el(b, "StatusType", type);
        return b.toString();
    }

    private static String ok(final String text) {
        return status(1000, text, "Information");
    }

    private String credentials(final String email) {
        if (email == null || email.isEmpty()) {
            throw new StandInServer.ApiError(4002, "Please enter your e-mail address.");
        }
        final Data.User u = data.userByEmail(email);
        if (u == null) {
            throw new StandInServer.ApiError(4003, "No user is registered with the address " + email + ".");
        }
        return ok("Your user name and password have been sent to " + u.email + ".");
    }

    private String itineraries(final Data.User u) {
        final StringBuilder b = new StringBuilder();
        el(b, "SupportPhone", u.supportPhone);
        el(b, "TravellerName", u.name);
        el(b, "GDSName", u.gdsName);
        el(b, "ProfileID", u.travellerId);
        for (final Data.Trip t : u.trips) {
            Date first = null;
            Date last = null;
            for (final Data.Seg s : t.segs) {
                for (final Date d : new Date[] {s.dep, s.arr}) {
                    if (d != null) {
                        first = first == null || d.before(first) ? d : first;
                        last = last == null || d.after(last) ? d : last;
                    }
                }
            }
            if (first == null) {
                continue;
            }
            b.append("<PaxItinerary>");
            el(b, "PNRNO", t.pnr);
            el(b, "DepartureDate", Data.fmt("ddMMyy", first));
            el(b, "ArrivalDate", Data.fmt("ddMMyy", last));
            el(b, "Destination", t.destination);
            b.append("</PaxItinerary>");
        }
        return b.toString();
    }

    private static Data.Trip trip(final Data.User u, final String pnr) {
        final Data.Trip t = Data.trip(u, pnr);
        if (t == null) {
            throw new StandInServer.ApiError(4001, "Booking " + pnr + " was not found.");
        }
        return t;
    }

    private String itinerary(final Data.User u, final String pnr) {
        final Data.Trip t = trip(u, pnr);
        final StringBuilder b = new StringBuilder();
        el(b, "BookingRef", t.pnr);
        el(b, "IsCancelable", String.valueOf(t.cancelable));
        if (!t.segs.isEmpty()) {
            b.append("<Segments>");
            for (final Data.Seg s : t.segs) {
                segment(b, u, s);
            }
            b.append("</Segments>");
        }
        return b.toString();
    }

    private void segment(final StringBuilder b, final Data.User u, final Data.Seg s) {
        b.append("<Segment>");
        for (final String key : s.soapFields.keySet()) {
            el(b, key, s.get(key));
        }
        if (s.dep != null) {
            el(b, "DepartureDate", Data.fmt("ddMMyy", s.dep));
            el(b, "DepartureTime", s.depHasTime ? Data.fmt("HHmm", s.dep) : null);
        }
        if (s.arr != null) {
            el(b, "ArrivalDate", Data.fmt("ddMMyy", s.arr));
            el(b, "ArrivalTime", s.arrHasTime ? Data.fmt("HHmm", s.arr) : null);
        }
        final String type = s.get("SegmentType");
        if (("Flight".equals(type) || "Rail".equals(type)) && s.get("Duration") == null && s.dep != null && s.arr != null) {
            el(b, "Duration", Data.duration(s.arr.getTime() - s.dep.getTime()));
        }
        if ("Flight".equals(type) && s.seat != null) {
            b.append("<TravellerInfos><TravellerInfo>");
            el(b, "TravellerName", u.gdsName);
            el(b, "Seat", s.seat);
            b.append("</TravellerInfo></TravellerInfos>");
        }
        if ("true".equals(s.get("IsChangeable")) && s.dep != null) {
            el(b, "AvailabilityFromDateTime", Data.iso(new Date((System.currentTimeMillis() / Data.MINUTE + 121) * Data.MINUTE)));
            el(b, "AvailabilityToDateTime", Data.iso(new Date(s.dep.getTime() + 30 * Data.DAY)));
        }
        b.append("</Segment>");
    }

    private String send(final Data.User u, final String pnr, final String email) {
        final Data.Trip t = trip(u, pnr);
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new StandInServer.ApiError(4002, "The e-mail address " + (email == null ? "" : email) + " is not valid.");
        }
        return ok("The itinerary " + t.pnr + " has been sent to " + email + ".");
    }

    /** The changeable segment of a tatoo, with its married partners, in itinerary order. */
    private static List<Data.Seg> group(final Data.Trip t, final String tatoo) {
        Data.Seg seg = null;
        for (final Data.Seg s : t.segs) {
            if (tatoo != null && tatoo.equals(s.get("Tatoo"))) {
                seg = s;
            }
        }
        if (seg == null || !"Flight".equals(seg.get("SegmentType")) || !"true".equals(seg.get("IsChangeable"))) {
            throw new StandInServer.ApiError(4002, "This segment of booking " + t.pnr + " cannot be changed.");
        }
        final List<Data.Seg> group = new ArrayList<Data.Seg>();
        for (final Data.Seg s : t.segs) {
            if (s == seg || "true".equals(seg.get("IsMarried")) && "true".equals(s.get("IsMarried"))
                    && seg.get("MarriedGroupID").equals(s.get("MarriedGroupID"))) {
                group.add(s);
            }
        }
        return group;
    }

    private static boolean same(final Flights.Option o, final List<Data.Seg> group) {
        if (o.legs.size() != group.size()) {
            return false;
        }
        for (int i = 0; i < group.size(); i++) {
            final Flights.Leg l = o.legs.get(i);
            if (!(l.carrier + " " + l.number).equals(group.get(i).get("SupplierProductID")) || !l.dep.equals(group.get(i).dep)) {
                return false;
            }
        }
        return true;
    }

    /** Flights of the segment's route departing within 24 hours from FromDateTime (not before now). */
    private String changes(final Data.User u, final String pnr, final String tatoo, final String fromDateTime) {
        final List<Data.Seg> group = group(trip(u, pnr), tatoo);
        final String from = group.get(0).get("DepartureFromCode");
        final String to = group.get(group.size() - 1).get("ArrivalInCode");
        final Date asked = Data.parseIso(fromDateTime);
        final long start = Math.max(asked == null ? 0 : asked.getTime(), System.currentTimeMillis());
        final long day0 = start - start % Data.DAY;
        final StringBuilder b = new StringBuilder();
        for (final long day : new long[] {day0, day0 + Data.DAY}) {
            for (final Flights.Option o : server.flights.day(from, to, day)) {
                final long dep = o.dep().getTime();
                if (dep < start || dep >= start + Data.DAY || Flights.soldOut(o, from, to, day) || same(o, group)) {
                    continue;
                }
                b.append("<AirSegment>");
                if (o.legs.size() > 1) {
                    for (final Flights.Leg l : o.legs) {
                        b.append("<AirSegmentGroup>");
                        item(b, l, l.from, l.to, l.arr);
                        b.append("</AirSegmentGroup>");
                    }
                }
                item(b, o.legs.get(0), from, to, o.arr());
                b.append("</AirSegment>");
            }
        }
        return b.length() > 0 ? b.toString() : "<Status>" + ok("No flights found.") + "</Status>";
    }

    /** A change item: the leg's flight, from, to and arrival given (the whole journey for a connection's main item). */
    private void item(final StringBuilder b, final Flights.Leg l, final String from, final String to, final Date arr) {
        el(b, "Duration", Data.duration(arr.getTime() - l.dep.getTime()));
        el(b, "DepartureFromCode", from);
        el(b, "DepartureFromName", data.cityAirport(from));
        el(b, "ArrivalInCode", to);
        el(b, "ArrivalInName", data.cityAirport(to));
        el(b, "DepartureDateTime", Data.iso(l.dep));
        el(b, "ArrivalDateTime", Data.iso(arr));
        el(b, "FlightNumber", l.number);
        el(b, "CarrierCode", l.carrier);
        el(b, "CarrierName", data.airlineName(l.carrier));
        b.append("<AvailableClasses>");
        final String classes = "YBMHL";
        for (int i = 0; i < classes.length(); i++) {
            if (i == 0 || Flights.hash(l.carrier + l.number + Data.iso(l.dep) + i) % 3 > 0) {
                el(b, "AvailableClass", classes.substring(i, i + 1));
            }
        }
        b.append("</AvailableClasses>");
        el(b, "IsCodeShare", String.valueOf(l.codeShare));
    }

    /** Replaces the segment (and its married partners) with the scheduled flight given in toSegment. */
    private String change(final Data.User u, final String pnr, final String tatoo, final Element toSegment) {
        final Data.Trip t = trip(u, pnr);
        final List<Data.Seg> group = group(t, tatoo);
        if (toSegment == null) {
            throw new StandInServer.ApiError(4004, "The new flight is missing.");
        }
        final List<Element> parts = children(toSegment, "AirSegmentGroup");
        if (parts.isEmpty()) {
            parts.add(toSegment);
        }
        final String from = group.get(0).get("DepartureFromCode");
        final String to = group.get(group.size() - 1).get("ArrivalInCode");
        final Date dep = Data.parseIso(text(parts.get(0), "DepartureDateTime"));
        if (!from.equals(text(parts.get(0), "DepartureFromCode")) || !to.equals(text(parts.get(parts.size() - 1), "ArrivalInCode")) || dep == null) {
            throw new StandInServer.ApiError(4004, "The new flight does not fly from " + from + " to " + to + ".");
        }
        final long day0 = dep.getTime() - dep.getTime() % Data.DAY;
        Flights.Option chosen = null;
        for (final Flights.Option o : server.flights.day(from, to, day0)) {
            boolean match = o.legs.size() == parts.size() && !Flights.soldOut(o, from, to, day0);
            for (int i = 0; match && i < parts.size(); i++) {
                final Flights.Leg l = o.legs.get(i);
                match = l.carrier.equals(text(parts.get(i), "CarrierCode")) && l.number.equals(text(parts.get(i), "FlightNumber"))
                        && l.dep.equals(Data.parseIso(text(parts.get(i), "DepartureDateTime")));
            }
            chosen = match ? o : chosen;
        }
        if (chosen == null || chosen.dep().getTime() < System.currentTimeMillis() + 2 * 60 * Data.MINUTE) {
            throw new StandInServer.ApiError(4005, "The new flight is no longer available.");
        }
        int maxTatoo = 0;
        for (final Data.Seg s : t.segs) {
            maxTatoo = Math.max(maxTatoo, s.get("Tatoo") == null ? 0 : Integer.parseInt(s.get("Tatoo")));
        }
        final Data.Seg main = group.get(0);
        // The change exists only in this in-memory trip; a fresh Data.load reads the original
        // segments back from data.json.
        t.segs.removeAll(group);
        // the new flight goes before the first later segment, or before those with no departure (the agency)
        int at = 0;
        while (at < t.segs.size() && t.segs.get(at).dep != null && !t.segs.get(at).dep.after(chosen.dep())) {
            at++;
        }
        for (int i = 0; i < chosen.legs.size(); i++) {
            t.segs.add(at + i, BookingCalls.flightSegment(data, chosen.legs.get(i), i == 0 ? main.get("Tatoo") : String.valueOf(++maxTatoo),
                    main.get("SupplierBookingRef"), main.get("ClassName"), main.get("Baggage"),
                    chosen.legs.size() > 1 ? "C" + main.get("Tatoo") : null));
        }
        final Flights.Leg first = chosen.legs.get(0);
        return ok("Your flight has been changed to " + first.carrier + " " + first.number + " on "
                + Data.fmt("dd.MM.yyyy 'at' HH:mm", first.dep) + ".");
    }

    private String cancel(final Data.User u, final String pnr) {
        final Data.Trip t = trip(u, pnr);
        if (!t.cancelable) {
            throw new StandInServer.ApiError(4006, "Booking " + t.pnr + " cannot be cancelled.");
        }
        // The trip is dropped from the in-memory user only; a fresh Data.load reads it back from
        // data.json.
        u.trips.remove(t);
        return ok("Booking " + t.pnr + " has been cancelled.");
    }

    // ---- XML

    static void el(final StringBuilder b, final String name, final String value) {
        if (value != null && !value.isEmpty()) {
            b.append('<').append(name).append('>').append(esc(value)).append("</").append(name).append('>');
        }
    }

    static String esc(final String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** The local name, trimmed. */
    static String name(final Element e) {
        final String n = e.getLocalName() != null ? e.getLocalName() : e.getNodeName().replaceFirst("^.*:", "");
        return n.trim();
    }

    /** Child elements with that local name (all of them for null). */
    static List<Element> children(final Element parent, final String name) {
        final List<Element> list = new ArrayList<Element>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && (name == null || name.equals(name((Element) n)))) {
                list.add((Element) n);
            }
        }
        return list;
    }

    static Element child(final Element parent, final String name) {
        final List<Element> list = children(parent, name);
        return list.isEmpty() ? null : list.get(0);
    }

    static String text(final Element parent, final String name) {
        final Element e = child(parent, name);
        return e == null ? null : e.getTextContent().trim();
    }
}
