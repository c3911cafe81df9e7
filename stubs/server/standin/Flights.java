// Stand-in server for the app's back end (test code, not part of the app); see StandInServer.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * Stand-in server (test code, not part of the app): the flight schedule and the fares of
 * {@link StandInServer}. Both are computed from the route and the day alone, so every call sees
 * the same flights and prices: six departures a day (some with one stop at a hub), an economy and
 * a flex fare each, 10% off with a company agreement, and the two peak departures outside the
 * travel policy (economy fare above 1.5 times the route's base fare).
 */
final class Flights {

    private static final int[] SLOTS = {6, 8, 11, 14, 17, 20};

    private final Data data;

    Flights(final Data data) {
        this.data = data;
    }

    static final class Leg {
        String carrier, number, from, to, termFrom, termTo;
        Date dep, arr;
        boolean codeShare;
    }

    /** One bookable flight: one leg, or two legs through a hub. */
    static final class Option {
        final List<Leg> legs = new ArrayList<Leg>();
        int slot;

        Date dep() {
            return legs.get(0).dep;
        }

        Date arr() {
            return legs.get(legs.size() - 1).arr;
        }

        long millis() {
            return arr().getTime() - dep().getTime();
        }
    }

    static final class Fare {
        int amount;
        String type, description, agreementCode;
        String[] classCodes, fareBasises;
        boolean roundTrip;
    }

    static int hash(final String s) {
        int h = 0x811c9dc5;
        for (int i = 0; i < s.length(); i++) {
            h = (h ^ s.charAt(i)) * 0x01000193;
        }
        return h & 0x7fffffff;
    }

    /** Flying minutes between two airports, the same both ways: 45 to 180. */
    static int minutes(final String a, final String b) {
        final String pair = a.compareTo(b) < 0 ? a + b : b + a;
        return 45 + hash(pair) % 28 * 5;
    }

    static int base(final String from, final String to) {
        return 600 + minutes(from, to) * 9;
    }

    /** The travel policy's highest economy fare for a route. */
    static int limit(final String from, final String to) {
        return round10(base(from, to) * 1.5);
    }

    static int round10(final double v) {
        return (int) Math.round(v / 10) * 10;
    }

    /** The schedule of one day (day0 = 00:00 GMT of that day), in departure order. */
    List<Option> day(final String from, final String to, final long day0) {
        final List<Option> result = new ArrayList<Option>();
        final List<String> carriers = new ArrayList<String>(data.airlines.keySet());
        final int seed = hash(from + to + day0 / Data.DAY);
        final List<String> hubs = new ArrayList<String>(data.hubs);
        hubs.remove(from);
        hubs.remove(to);
        for (int i = 0; i < SLOTS.length; i++) {
            final Option o = new Option();
            o.slot = i;
            final String carrier = carriers.get((hash(from + to) + i) % carriers.size());
            final int number = 100 + hash(carrier + from + to + i) % 8800;
            final long dep = day0 + (SLOTS[i] * 60 + hash(seed + "m" + i) % 12 * 5) * Data.MINUTE;
            if ((seed + i) % 3 == 2 && !hubs.isEmpty()) {
                final String hub = hubs.get((seed + i) % hubs.size());
                final Leg first = leg(carrier, String.valueOf(number), from, hub, dep);
                final long connection = (45 + (seed + i) % 4 * 15) * Data.MINUTE;
                o.legs.add(first);
                o.legs.add(leg(carrier, String.valueOf(number + 1), hub, to, first.arr.getTime() + connection));
            } else {
                o.legs.add(leg(carrier, String.valueOf(number), from, to, dep));
            }
            result.add(o);
        }
        return result;
    }

    private static Leg leg(final String carrier, final String number, final String from, final String to, final long dep) {
        final Leg l = new Leg();
        l.carrier = carrier;
        l.number = number;
        l.from = from;
        l.to = to;
        l.dep = new Date(dep);
        l.arr = new Date(dep + minutes(from, to) * Data.MINUTE);
        l.termFrom = String.valueOf(1 + hash(carrier + number + from) % 3);
        l.termTo = String.valueOf(1 + hash(carrier + number + to) % 3);
        l.codeShare = hash(carrier + number) % 5 == 0;
        return l;
    }

    /** Flights of the day that are sold out: one a day. */
    static boolean soldOut(final Option o, final String from, final String to, final long day0) {
        return o.slot == hash(from + to + day0 / Data.DAY) % SLOTS.length;
    }

    /** The economy and flex fares of one flight (legs of one direction). */
    static List<Fare> fares(final List<Leg> legs, final Collection<String> agreementCodes) {
        final Leg first = legs.get(0);
        final Leg last = legs.get(legs.size() - 1);
        final boolean agreement = agreementCodes.contains(first.carrier);
        final int hour = (int) (first.dep.getTime() % Data.DAY / 60 / Data.MINUTE);
        double factor = hour < 7 ? 1.0 : hour < 10 ? 1.75 : hour < 13 ? 0.9 : hour < 16 ? 1.15 : hour < 19 ? 1.85 : 1.2;
        factor *= (legs.size() > 1 ? 0.85 : 1.0) * (1 + hash(first.carrier + first.number) % 7 / 100.0);
        final int list = round10(base(first.from, last.to) * factor);
        final int eco = agreement ? round10(list * 0.9) : list;
        final List<Fare> fares = new ArrayList<Fare>();
        fares.add(fare(eco, "ECO", "Economy", "L", "OW", legs.size(), agreement ? first.carrier : null));
        fares.add(fare(round10(eco * 1.8), "FLX", "Economy Flex", "Y", "FLEX", legs.size(), agreement ? first.carrier : null));
        return fares;
    }

    /** Whether a flight keeps to the travel policy: its economy fare without agreements is within the limit. */
    static boolean inPolicy(final List<Leg> legs) {
        return fares(legs, new ArrayList<String>()).get(0).amount <= limit(legs.get(0).from, legs.get(legs.size() - 1).to);
    }

    static Fare fare(final int amount, final String type, final String description, final String cls, final String basis,
            final int segments, final String agreement) {
        final Fare f = new Fare();
        f.amount = amount;
        f.type = type;
        f.description = description;
        f.agreementCode = agreement;
        f.classCodes = new String[segments];
        f.fareBasises = new String[segments];
        for (int i = 0; i < segments; i++) {
            f.classCodes[i] = cls;
            f.fareBasises[i] = cls + basis;
        }
        return f;
    }

    /** Round-trip fares for an outbound and an inbound flight: 15% and 10% below the two one-way fares. */
    static List<Fare> roundTrip(final List<Leg> out, final List<Leg> in, final Collection<String> agreementCodes) {
        final List<Fare> outFares = fares(out, agreementCodes);
        final List<Fare> inFares = fares(in, agreementCodes);
        final List<Fare> result = new ArrayList<Fare>();
        final String[] types = {"RTECO", "RTFLX"};
        final String[] names = {"Round trip Economy", "Round trip Flex"};
        final double[] off = {0.85, 0.9};
        for (int k = 0; k < 2; k++) {
            final Fare f = fare(round10((outFares.get(k).amount + inFares.get(k).amount) * off[k]), types[k], names[k],
                    outFares.get(k).classCodes[0], "RT", out.size() + in.size(), outFares.get(k).agreementCode);
            f.roundTrip = true;
            result.add(f);
        }
        return result;
    }

    // ---- JSON forms

    static JsonObject json(final Leg l) {
        return StandInServer.obj("originCode", l.from, "destinationCode", l.to, "carrierCode", l.carrier, "flightNumber", l.number,
                "codeShare", l.codeShare, "departure", Data.json(l.dep), "arrival", Data.json(l.arr), "stops", 0,
                "elapsedTime", Data.duration(l.arr.getTime() - l.dep.getTime()), "terminalOrigin", l.termFrom, "terminalDestination", l.termTo);
    }

    static JsonObject json(final Fare f) {
        return StandInServer.obj("amount", f.amount, "currency", "NOK", "classCodes", array(f.classCodes), "fareBasises", array(f.fareBasises),
                "agreementCode", f.agreementCode, "priceTypeCode", f.type, "description", f.description, "roundTrip", f.roundTrip,
                "creditCardFeeIncluded", false);
    }

    static JsonArray array(final String[] values) {
        final JsonArray a = new JsonArray();
        for (final String v : values) {
            a.add(v);
        }
        return a;
    }

    /** Legs from the app's segment objects; null when a segment lacks a route, a flight or valid dates. */
    static List<Leg> legs(final JsonArray segments) {
        if (segments == null || segments.size() == 0) {
            return null;
        }
        final List<Leg> legs = new ArrayList<Leg>();
        for (final JsonElement e : segments) {
            final JsonObject s = e.getAsJsonObject();
            final Leg l = new Leg();
            l.from = Data.str(s, "originCode");
            l.to = Data.str(s, "destinationCode");
            l.carrier = Data.str(s, "carrierCode");
            l.number = Data.str(s, "flightNumber");
            l.dep = Data.parseJson(Data.str(s, "departure"));
            l.arr = Data.parseJson(Data.str(s, "arrival"));
            l.codeShare = s.has("codeShare") && s.get("codeShare").getAsBoolean();
            l.termFrom = Data.str(s, "terminalOrigin");
            l.termTo = Data.str(s, "terminalDestination");
            if (l.from == null || l.to == null || l.carrier == null || l.number == null || l.dep == null || l.arr == null) {
                return null;
            }
            legs.add(l);
        }
        return legs;
    }
}
