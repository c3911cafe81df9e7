// Stand-in server for the app's back end (test code, not part of the app); see StandInServer.
package standin;

import static standin.StandInServer.obj;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * Stand-in server (test code, not part of the app): the secured JSON calls of
 * {@link StandInServer} that the booking flow uses, from /profile to /booking. Every one needs a
 * live token and the token user's traveller id.
 */
final class BookingCalls {

    private static final List<String> NAMES = List.of("profile", "destination", "airavailability", "flightprice", "farerule",
            "seatmap", "foid", "policy", "extrainfo", "booking");

    private final StandInServer server;
    private final Data data;
    private final Random random = new Random();

    BookingCalls(final StandInServer server) {
        this.server = server;
        this.data = server.data;
    }

    private static StandInServer.ApiError error(final int code, final String message) {
        return new StandInServer.ApiError(code, message);
    }

    /** null for an unknown call. */
    JsonObject call(final String name, final JsonObject req) {
        if (!NAMES.contains(name)) {
            return null;
        }
        final Data.User u = server.user(Data.str(req, "token"));
        final String traveller = Data.str(req.getAsJsonObject("traveller"), "travellerID");
        if (!u.travellerId.equals(traveller)) {
            throw error(10002, "No traveller profile " + traveller + " for this user.");
        }
        switch (name) {
            case "profile":
                final JsonObject t = u.profile.deepCopy();
                t.addProperty("travellerID", u.travellerId);
                return obj("traveller", t);
            case "destination":
                final JsonArray list = new JsonArray();
                for (final String code : data.airports.keySet()) {
                    list.add(obj("code", code, "name", data.airports.get(code)[0]));
                }
                return obj("destinations", list);
            case "airavailability":
                return availability(u, req);
            case "flightprice":
                return flightPrice(req);
            case "farerule":
                return fareRule(req);
            case "seatmap":
                return seatMaps(u, req);
            case "foid":
                return foid(u, req);
            case "policy":
                return policy(req);
            case "extrainfo":
                all(req);
                return obj("extraInfo", data.extraInfo.deepCopy());
            default:
                return book(u, req);
        }
    }

    private static List<String> codes(final JsonArray agreements) {
        final List<String> codes = new ArrayList<String>();
        for (final JsonElement a : agreements == null ? new JsonArray() : agreements) {
            codes.add(Data.str(a.getAsJsonObject(), "code"));
        }
        return codes;
    }

    private static boolean flag(final JsonObject req, final String name, final boolean absent) {
        return req.has(name) ? req.get(name).getAsBoolean() : absent;
    }

    /** The day's flights of the route; out-of-policy ones only with applyTravelPolicy=false. */
    private JsonObject availability(final Data.User u, final JsonObject req) {
        final String from = Data.str(req, "originCode");
        final String to = Data.str(req, "destinationCode");
        for (final String code : new String[] {from, to}) {
            if (code == null || !data.airports.containsKey(code)) {
                throw error(10013, "Unknown destination " + code + ".");
            }
        }
        if (from.equals(to)) {
            throw error(10013, "Origin and destination are the same.");
        }
        final Date when = Data.parseJson(Data.str(req, "departureDateTime"));
        if (when == null) {
            throw error(10015, "The departure date is missing or invalid.");
        }
        final String sort = Data.str(req, "sortType");
        if (sort != null && !sort.matches("DEFAULT|DEPARTURE|PRICE|DURATION")) {
            throw error(10009, "Unknown sort type " + sort + ".");
        }
        final boolean policy = flag(req, "applyTravelPolicy", true);
        final long day0 = when.getTime() - when.getTime() % Data.DAY;
        final List<String> agreements = codes(u.agreements);
        final List<Flights.Option> options = new ArrayList<Flights.Option>();
        for (final Flights.Option o : server.flights.day(from, to, day0)) {
            if (!policy || Flights.inPolicy(o.legs)) {
                options.add(o);
            }
        }
        if ("PRICE".equals(sort) || "DURATION".equals(sort)) {
            final Comparator<Flights.Option> c = Comparator.comparingLong(
                    o -> "PRICE".equals(sort) ? Flights.fares(o.legs, agreements).get(0).amount : o.millis());
            options.sort("DESC".equals(Data.str(req, "sortDirection")) ? c.reversed() : c);
        }
        final JsonArray groups = new JsonArray();
        for (final Flights.Option o : options) {
            final JsonArray segments = new JsonArray();
            for (final Flights.Leg l : o.legs) {
                segments.add(Flights.json(l));
            }
            final String carrier = o.legs.get(0).carrier;
            String status = "NONE";
            String message = null;
            if (o.dep().getTime() < System.currentTimeMillis() + 2 * 60 * Data.MINUTE) {
                status = "DISABLED";
                message = "Too close to departure to be booked";
            } else if (Flights.soldOut(o, from, to, day0)) {
                status = "DISABLED";
                message = "Sold out";
            } else if (agreements.contains(carrier)) {
                status = "PREFERRED";
                message = data.airlineName(carrier) + " is a preferred airline of your company";
            }
            final JsonArray prices = new JsonArray();
            for (final Flights.Fare f : Flights.fares(o.legs, agreements)) {
                prices.add(Flights.json(f));
            }
            groups.add(obj("roundTrip", false, "outboundFlight", obj("segments", segments, "stops", o.legs.size() - 1,
                    "elapsedTime", Data.duration(o.millis()), "statusCode", status, "statusMessage", message), "flightPrices", prices));
        }
        return obj("agreements", u.agreements.deepCopy(), "travelPolicyApplied", policy, "flightGroups", groups);
    }

    private static List<Flights.Leg> legs(final JsonObject req, final String key, final boolean required) {
        final List<Flights.Leg> legs = Flights.legs(req.getAsJsonArray(key));
        if (legs == null && (required || req.has(key))) {
            throw error(1, "The flight segments (" + key + ") are missing or invalid.");
        }
        return legs;
    }

    private static List<Flights.Fare> fares(final List<Flights.Leg> out, final List<Flights.Leg> in, final List<String> agreements) {
        return in == null ? Flights.fares(out, agreements) : Flights.roundTrip(out, in, agreements);
    }

    private static String describe(final List<Flights.Leg> out, final List<Flights.Leg> in, final List<String> agreements, final String type) {
        for (final Flights.Fare f : fares(out, in, agreements)) {
            if (f.type.equals(type)) {
                return f.description;
            }
        }
        return "Fare";
    }

    /**
     * Three uses: with ccBin and flightPrice, that price plus the card fee; with inbound segments,
     * round-trip fares; otherwise the fares of the outbound flight.
     */
    private JsonObject flightPrice(final JsonObject req) {
        final List<Flights.Leg> out = legs(req, "outboundFlightSegments", true);
        final List<Flights.Leg> in = legs(req, "inboundFlightSegments", false);
        final List<String> agreements = codes(req.getAsJsonArray("agreements"));
        final String ccBin = Data.str(req, "ccBin");
        final JsonObject price = req.getAsJsonObject("flightPrice");
        final JsonArray prices = new JsonArray();
        if (ccBin != null && price != null) {
            final int amount = price.get("amount").getAsInt();
            final double rate = ccBin.startsWith("4") ? 0.015 : ccBin.startsWith("5") ? 0.02 : 0.025;
            final JsonObject p = price.deepCopy();
            p.addProperty("amount", amount + Math.max(25, (int) Math.ceil(amount * rate)));
            p.addProperty("description", describe(out, in, agreements, Data.str(price, "priceTypeCode")));
            p.addProperty("roundTrip", in != null);
            p.addProperty("creditCardFeeIncluded", true);
            prices.add(p);
        } else {
            for (final Flights.Fare f : fares(out, in, agreements)) {
                prices.add(Flights.json(f));
            }
        }
        return obj("flightPrices", prices);
    }

    private JsonObject fareRule(final JsonObject req) {
        final JsonObject price = req.getAsJsonObject("flightPrice");
        if (price == null) {
            throw error(1, "The flight price is missing.");
        }
        final List<Flights.Leg> out = legs(req, "outboundFlightSegments", true);
        final List<Flights.Leg> in = legs(req, "inboundFlightSegments", false);
        final String type = String.valueOf(Data.str(price, "priceTypeCode"));
        final JsonArray rules = new JsonArray();
        for (final List<Flights.Leg> legs : in == null ? List.of(out) : List.of(out, in)) {
            final StringBuilder b = new StringBuilder("<b>");
            b.append(data.city(legs.get(0).from)).append(" - ").append(data.city(legs.get(legs.size() - 1).to)).append("</b><br/>");
            for (final Flights.Leg l : legs) {
                b.append(data.airlineName(l.carrier)).append(' ').append(l.carrier).append(l.number).append("<br/>");
            }
            b.append("Fare: ").append(describe(out, in, codes(req.getAsJsonArray("agreements")), type)).append(" (").append(type).append(")<br/>");
            b.append(type.endsWith("FLX") ? "Changes: free of charge.<br/>Refund: full refund before departure."
                    : "Changes: NOK 500 per change before departure.<br/>Refund: not refundable.");
            rules.add(obj("ruleText", b.toString()));
        }
        return obj("fareRules", rules);
    }

    /** All segments of the request, outbound first; checks them. */
    private static JsonArray all(final JsonObject req) {
        legs(req, "outboundFlightSegments", true);
        legs(req, "inboundFlightSegments", false);
        final JsonArray segments = req.getAsJsonArray("outboundFlightSegments").deepCopy();
        if (req.has("inboundFlightSegments")) {
            segments.addAll(req.getAsJsonArray("inboundFlightSegments"));
        }
        return segments;
    }

    /** A 24-row A-F map per requested segment; which seats are free follows from the flight and the seats that trips hold on it. */
    private JsonObject seatMaps(final Data.User u, final JsonObject req) {
        final String[] cols = {"A", "B", "C", "D", "E", "F"};
        final String[] kinds = {"Window", "Center", "Aisle", "Aisle", "Center", "Window"};
        final int rows = 24;
        final String preferred = u.profile.get("preferredSeatRow").getAsInt() + Data.str(u.profile, "preferredSeatColumn");
        final JsonArray maps = new JsonArray();
        for (final JsonElement e : all(req)) {
            final JsonArray one = new JsonArray();
            one.add(e);
            final Flights.Leg l = Flights.legs(one).get(0);
            final List<String> taken = new ArrayList<String>();
            for (final Data.User other : data.users) {
                for (final Data.Trip t : other.trips) {
                    for (final Data.Seg s : t.segs) {
                        if (holds(s, l)) {
                            taken.add(s.seat);
                        }
                    }
                }
            }
            final JsonObject columns = new JsonObject();
            final JsonObject seats = new JsonObject();
            boolean preferredFree = false;
            for (int c = 0; c < cols.length; c++) {
                columns.add(cols[c], obj("characteristic", kinds[c]));
                final JsonObject column = new JsonObject();
                for (int r = 1; r <= rows; r++) {
                    final boolean free = r > 1 && Flights.hash(l.carrier + l.number + Data.json(l.dep) + r + cols[c]) % 10 >= 4 && !taken.contains(r + cols[c]);
                    column.add(String.valueOf(r), obj("exists", true, "blocked", r == 1, "available", free, "label", r + cols[c]));
                    preferredFree |= free && preferred.equals(r + cols[c]);
                }
                seats.add(cols[c], column);
            }
            final JsonArray exits = new JsonArray();
            exits.add(11);
            exits.add(12);
            maps.add(obj("flightSegment", e.deepCopy(), "seatMapAllowed", !l.codeShare, "preferredSeatAvailable", preferredFree && !l.codeShare,
                    "columnCount", cols.length, "rowCount", rows, "aisleCount", 1, "columns", columns, "emergencyExitRows", exits, "seats", seats));
        }
        return obj("seatMaps", maps);
    }

    /** The user's forms of identification, the first the default: one list for a round-trip price, else one per direction. */
    private JsonObject foid(final Data.User u, final JsonObject req) {
        final JsonArray all = all(req);
        if (req.has("roundtripFlightPrice")) {
            return obj("roundtripFoidOptions", foidOptions(u, all));
        }
        return obj("outboundFoidOptions", foidOptions(u, req.getAsJsonArray("outboundFlightSegments")),
                "inboundFoidOptions", req.has("inboundFlightSegments") ? foidOptions(u, req.getAsJsonArray("inboundFlightSegments")) : null);
    }

    private static JsonObject foidOptions(final Data.User u, final JsonArray segments) {
        final JsonArray options = new JsonArray();
        for (final JsonElement f : u.foids) {
            options.add(obj("default", options.size() == 0, "formOfIdentification", f.deepCopy()));
        }
        return obj("foidOptions", options, "flightSegments", segments.deepCopy());
    }

    /** NONE unless a direction was chosen without the travel policy; then PRICE (fare above the limit) or FLIGHT. */
    private JsonObject policy(final JsonObject req) {
        final List<Flights.Leg> out = legs(req, "outboundFlightSegments", true);
        final List<Flights.Leg> in = legs(req, "inboundFlightSegments", false);
        String type = "NONE";
        int over = 0;
        for (final String dir : new String[] {"Outbound", "Inbound"}) {
            final List<Flights.Leg> legs = "Outbound".equals(dir) ? out : in;
            if (legs != null && !flag(req, "applyTravelPolicy" + dir, true)) {
                type = "PRICE".equals(type) || !Flights.inPolicy(legs) ? "PRICE" : "FLIGHT";
                over += Math.max(0, Flights.fares(legs, List.of()).get(0).amount - Flights.limit(legs.get(0).from, legs.get(legs.size() - 1).to));
            }
        }
        final JsonArray options = new JsonArray();
        if ("NONE".equals(type)) {
            return obj("policyViolation", obj("type", type, "label", "Within the travel policy",
                    "description", "Your choice follows the travel policy.", "options", options));
        }
        final String[][] reasons = {{"1", "The meeting time requires this flight", "MEETING"},
                {"2", "The cheaper flights are full", "FULL"}, {"999", "Other reason", ""}};
        for (final String[] r : reasons) {
            options.add(obj("code", r[0], "label", r[1], "value", r[2]));
        }
        final boolean price = "PRICE".equals(type);
        return obj("policyViolation", obj("type", type,
                "label", price ? "Fare above the travel policy" : "Flight outside the travel policy",
                "description", price ? "The fare is NOK " + over + " above the travel policy's limit. Please give a reason."
                        : "Please give a reason for choosing a flight outside the travel policy.",
                "flightPriceViolation", String.valueOf(over), "options", options));
    }

    /**
     * Checks the request, then adds the booked flights to the user's itineraries under a new booking reference. A flight
     * the traveller already holds, or one leaving within two hours, cannot be confirmed (10007).
     */
    private JsonObject book(final Data.User u, final JsonObject req) {
        if (!u.permissions.contains("mobile-booking-allowed")) {
            throw error(10011, "You are not allowed to book.");
        }
        final List<Flights.Leg> out = legs(req, "outboundFlightSegments", true);
        final List<Flights.Leg> in = legs(req, "inboundFlightSegments", false);
        final boolean rt = req.has("roundtripFlightPrice");
        if (!rt && (!req.has("outboundFlightPrice") || in != null && !req.has("inboundFlightPrice"))) {
            throw error(10016, "The price of the flights is missing.");
        }
        if (!req.has("roundtripFOID") && (!req.has("outboundFOID") || in != null && !req.has("inboundFOID"))) {
            throw error(10016, "A form of identification is missing.");
        }
        final JsonObject reason = req.getAsJsonObject("policyViolationReason");
        if ((!flag(req, "applyTravelPolicyOutbound", true) || in != null && !flag(req, "applyTravelPolicyInbound", true))
                && (reason == null || "999".equals(Data.str(reason, "code")) && String.valueOf(Data.str(reason, "value")).trim().isEmpty())) {
            throw error(10016, "Please give a reason for the travel policy deviation.");
        }
        checkExtraInfo(req.getAsJsonArray("extraInfoFields"));
        for (final Flights.Leg l : out) {
            if (l.dep.getTime() < System.currentTimeMillis() + 2 * 60 * Data.MINUTE) {
                throw error(10007, "Flight " + l.carrier + l.number + " can no longer be booked.");
            }
        }
        final List<Flights.Leg> legs = new ArrayList<Flights.Leg>(out);
        legs.addAll(in == null ? List.of() : in);
        for (final Data.Trip t : u.trips) {
            for (final Data.Seg s : t.segs) {
                for (final Flights.Leg l : legs) {
                    if (holds(s, l)) {
                        throw error(10007, "You already have a booking (" + t.pnr + ") on flight " + l.carrier + l.number + ".");
                    }
                }
            }
        }
        String pnr;
        do {
            pnr = code();
        } while (data.pnrTaken(pnr));
        final Data.Trip trip = new Data.Trip();
        trip.pnr = pnr;
        trip.destination = data.city(out.get(out.size() - 1).to).toUpperCase();
        trip.cancelable = true;
        addFlights(trip, req.getAsJsonArray("outboundFlightSegments"), out, req.getAsJsonObject(rt ? "roundtripFlightPrice" : "outboundFlightPrice"), "M1");
        if (in != null) {
            addFlights(trip, req.getAsJsonArray("inboundFlightSegments"), in, req.getAsJsonObject(rt ? "roundtripFlightPrice" : "inboundFlightPrice"), "M2");
        }
        u.trips.add(trip);
        final JsonArray refs = new JsonArray();
        refs.add(pnr);
        return obj("pnrReferences", refs);
    }

    /** Whether the itinerary segment is the leg's flight and not cancelled. */
    private static boolean holds(final Data.Seg s, final Flights.Leg l) {
        return (l.carrier + " " + l.number).equals(s.get("SupplierProductID")) && l.dep.equals(s.dep) && !"CANCELLED".equals(s.get("StatusCode"));
    }

    private void checkExtraInfo(final JsonArray sent) {
        final String invalid = Data.str(data.extraInfo, "invalidCharacters");
        for (final JsonElement e : data.extraInfo.getAsJsonArray("fields")) {
            final JsonObject field = e.getAsJsonObject();
            String value = "";
            for (final JsonElement s : sent == null ? new JsonArray() : sent) {
                if (Data.str(field, "type").equals(Data.str(s.getAsJsonObject(), "type"))) {
                    value = String.valueOf(Data.str(s.getAsJsonObject(), "value"));
                }
            }
            final String label = Data.str(field, "label");
            final int max = field.get("maxSize").getAsInt();
            if (field.get("required").getAsBoolean() && value.trim().isEmpty()) {
                throw error(10016, label + " is required.");
            } else if (max > 0 && value.length() > max) {
                throw error(10014, label + " may have at most " + max + " characters.");
            }
            for (final char c : invalid.toCharArray()) {
                if (value.indexOf(c) >= 0) {
                    throw error(10015, label + " may not contain " + c + ".");
                }
            }
        }
    }

    private String code() {
        final String chars = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        final StringBuilder b = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            b.append(chars.charAt(random.nextInt(chars.length())));
        }
        return b.toString();
    }

    private void addFlights(final Data.Trip trip, final JsonArray json, final List<Flights.Leg> legs, final JsonObject price, final String group) {
        final String airlineRef = code();
        final String fareType = String.valueOf(Data.str(price, "priceTypeCode"));
        for (int i = 0; i < legs.size(); i++) {
            final Data.Seg s = flightSegment(data, legs.get(i), String.valueOf(trip.segs.size() + 1), airlineRef,
                    fareType.endsWith("FLX") ? "Flex" : "Economy", "1PC", legs.size() > 1 ? group : null);
            s.seat = Data.str(json.get(i).getAsJsonObject(), "seatSelection");
            trip.segs.add(s);
        }
    }

    /** A Flight segment of an itinerary, as GetItinerary sends it. */
    static Data.Seg flightSegment(final Data data, final Flights.Leg l, final String tatoo, final String airlineRef, final String className,
            final String baggage, final String marriedGroup) {
        final Data.Seg s = new Data.Seg();
        final String[] airline = data.airlines.get(l.carrier);
        final String[] fields = {"SegmentType", "Flight", "StatusCode", "OK", "Tatoo", tatoo, "IsChangeable", "true",
                "IsMarried", marriedGroup == null ? null : "true", "MarriedGroupID", marriedGroup,
                "SupplierName", data.airlineName(l.carrier), "SupplierBookingRef", airlineRef, "SupplierProductID", l.carrier + " " + l.number,
                "DepartureFromCode", l.from, "DepartureFromName", data.placeName(l.from), "ArrivalInCode", l.to, "ArrivalInName", data.placeName(l.to),
                "DepartureTerminal", l.termFrom, "ArrivalTerminal", l.termTo, "CheckIn", airline == null ? null : airline[1],
                "Baggage", baggage, "ClassName", className};
        for (int i = 0; i < fields.length; i += 2) {
            if (fields[i + 1] != null) {
                s.soapFields.put(fields[i], fields[i + 1]);
            }
        }
        s.dep = l.dep;
        s.arr = l.arr;
        s.depHasTime = true;
        s.arrHasTime = true;
        return s;
    }
}
