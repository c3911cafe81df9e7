// Stand-in server for the app's back end (test code, not part of the app); see StandInServer.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Stand-in server (test code, not part of the app): the in-memory state of {@link StandInServer},
 * loaded from data.json beside this class. Relative dates of the file ("D HH:mm" = D days after
 * today, GMT) become real dates at load, so the data never goes stale.
 */
final class Data {

    static final long MINUTE = 60000L;
    static final long DAY = 24 * 60 * MINUTE;

    String current;
    String minimum;
    String upgradeUrl;
    String upgradeMessage;
    /** code -> {name as "CITY, COUNTRY", airport} */
    final Map<String, String[]> airports = new LinkedHashMap<String, String[]>();
    /** code -> {name, check-in URL} */
    final Map<String, String[]> airlines = new LinkedHashMap<String, String[]>();
    final List<String> hubs = new ArrayList<String>();
    JsonObject extraInfo;
    final List<User> users = new ArrayList<User>();

    static final class User {
        String email, password, travellerId, name, gdsName, supportPhone;
        final List<String> permissions = new ArrayList<String>();
        JsonObject profile;
        JsonArray agreements, foids;
        final List<Trip> trips = new ArrayList<Trip>();
    }

    /** One booking (PNR) with its segments. */
    static final class Trip {
        String pnr, destination;
        boolean cancelable;
        final List<Seg> segs = new ArrayList<Seg>();
    }

    /** One segment: soapFields holds the SOAP fields sent as they are; the dates and the seat are computed. */
    static final class Seg {
        final LinkedHashMap<String, String> soapFields = new LinkedHashMap<String, String>();
        Date dep, arr;
        boolean depHasTime, arrHasTime;
        String seat;

        String get(String key) {
            return soapFields.get(key);
        }
    }

    static Data load() {
        final InputStream in = Data.class.getResourceAsStream("data.json");
        if (in == null) {
            throw new IllegalStateException("standin/data.json is not on the class path");
        }
        final JsonObject root;
        try {
            root = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            in.close();
        } catch (final Exception e) {
            throw new IllegalStateException("standin/data.json cannot be read", e);
        }
        final long now = System.currentTimeMillis();
        final long today = now - now % DAY;
        final Data d = new Data();
        final JsonObject v = root.getAsJsonObject("version");
        d.current = str(v, "current");
        d.minimum = str(v, "minimum");
        d.upgradeUrl = str(v, "url");
        d.upgradeMessage = str(v, "message");
        for (final JsonElement e : root.getAsJsonArray("airports")) {
            final JsonObject a = e.getAsJsonObject();
            d.airports.put(str(a, "code"), new String[] {str(a, "name"), str(a, "airport")});
        }
        for (final JsonElement e : root.getAsJsonArray("airlines")) {
            final JsonObject a = e.getAsJsonObject();
            d.airlines.put(str(a, "code"), new String[] {str(a, "name"), str(a, "checkIn")});
        }
        for (final JsonElement e : root.getAsJsonArray("hubs")) {
            d.hubs.add(e.getAsString());
        }
        d.extraInfo = root.getAsJsonObject("extraInfo");
        for (final JsonElement e : root.getAsJsonArray("users")) {
            final JsonObject o = e.getAsJsonObject();
            final User u = new User();
            u.email = str(o, "email");
            u.password = str(o, "password");
            u.travellerId = str(o, "travellerID");
            u.name = str(o, "name");
            u.gdsName = str(o, "gdsName");
            u.supportPhone = str(o, "supportPhone");
            for (final JsonElement p : o.getAsJsonArray("permissions")) {
                u.permissions.add(p.getAsString());
            }
            u.profile = o.getAsJsonObject("profile");
            u.agreements = o.getAsJsonArray("agreements");
            u.foids = o.getAsJsonArray("foids");
            for (final JsonElement t : o.getAsJsonArray("itineraries")) {
                final JsonObject to = t.getAsJsonObject();
                final Trip trip = new Trip();
                trip.pnr = str(to, "pnr");
                trip.destination = str(to, "destination");
                trip.cancelable = to.get("cancelable").getAsBoolean();
                for (final JsonElement s : to.getAsJsonArray("segments")) {
                    trip.segs.add(segment(s.getAsJsonObject(), today));
                }
                u.trips.add(trip);
            }
            d.users.add(u);
        }
        return d;
    }

    private static Seg segment(final JsonObject o, final long today) {
        final Seg s = new Seg();
        for (final Map.Entry<String, JsonElement> e : o.entrySet()) {
            final String key = e.getKey();
            if ("dep".equals(key)) {
                s.dep = relative(e.getValue().getAsString(), today);
                s.depHasTime = e.getValue().getAsString().contains(":");
            } else if ("arr".equals(key)) {
                s.arr = relative(e.getValue().getAsString(), today);
                s.arrHasTime = e.getValue().getAsString().contains(":");
            } else if ("seat".equals(key)) {
                s.seat = e.getValue().getAsString();
            } else {
                s.soapFields.put(key, e.getValue().getAsString());
            }
        }
        return s;
    }

    /** "5 06:40" = 06:40 GMT five days after today; "5" = that day at 00:00 GMT. */
    private static Date relative(final String value, final long today) {
        final String[] parts = value.trim().split(" ");
        long t = today + Long.parseLong(parts[0]) * DAY;
        if (parts.length > 1) {
            final String[] hm = parts[1].split(":");
            t += (Integer.parseInt(hm[0]) * 60 + Integer.parseInt(hm[1])) * MINUTE;
        }
        return new Date(t);
    }

    static String str(final JsonObject o, final String key) {
        final JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    // ---- look-ups

    User userByEmail(final String email) {
        for (final User u : users) {
            if (email != null && u.email.equalsIgnoreCase(email.trim())) {
                return u;
            }
        }
        return null;
    }

    static Trip trip(final User u, final String pnr) {
        for (final Trip t : u.trips) {
            if (t.pnr.equalsIgnoreCase(pnr == null ? "" : pnr.trim())) {
                return t;
            }
        }
        return null;
    }

    boolean pnrTaken(final String pnr) {
        for (final User u : users) {
            if (trip(u, pnr) != null) {
                return true;
            }
        }
        return false;
    }

    /** "Oslo" for OSL. */
    String city(final String code) {
        final String[] a = airports.get(code);
        return a == null ? code : titleCase(a[0].split(",")[0]);
    }

    /** "OSLO GARDERMOEN", as itinerary segments name a place. */
    String placeName(final String code) {
        final String[] a = airports.get(code);
        return a == null ? code : (a[0].split(",")[0] + " " + a[1]).toUpperCase(Locale.US);
    }

    /** "Oslo - Gardermoen", as change-flight items name a place. */
    String cityAirport(final String code) {
        final String[] a = airports.get(code);
        return a == null ? code : city(code) + " - " + a[1];
    }

    String airlineName(final String code) {
        final String[] a = airlines.get(code);
        return a == null ? code : a[0];
    }

    static String titleCase(final String s) {
        final StringBuilder b = new StringBuilder(s.length());
        boolean start = true;
        for (final char c : s.toCharArray()) {
            b.append(start ? Character.toUpperCase(c) : Character.toLowerCase(c));
            start = c == ' ' || c == '-';
        }
        return b.toString();
    }

    // ---- dates, all in GMT

    static String fmt(final String pattern, final Date d) {
        final SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return f.format(d);
    }

    static Date parse(final String pattern, final String value) {
        final SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        f.setLenient(false);
        try {
            return value == null ? null : f.parse(value.trim());
        } catch (final ParseException e) {
            return null;
        }
    }

    /** The JSON calls' date format. */
    static String json(final Date d) {
        return fmt("yyyy-MM-dd HH:mm", d);
    }

    static Date parseJson(final String value) {
        return parse("yyyy-MM-dd HH:mm", value);
    }

    static String iso(final Date d) {
        return fmt("yyyy-MM-dd'T'HH:mm:ss", d);
    }

    /** ISO date-time, as the app sends it; a fraction, a Z or an offset after the seconds is ignored. */
    static Date parseIso(final String value) {
        return value == null || value.trim().length() < 19 ? null : parse("yyyy-MM-dd'T'HH:mm:ss", value.trim().substring(0, 19));
    }

    static String duration(final long millis) {
        final long m = millis / MINUTE;
        return String.format(Locale.US, "%dh %02dm", m / 60, m % 60);
    }
}
