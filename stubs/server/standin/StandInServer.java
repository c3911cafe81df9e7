// Stand-in server for the app's back end (test code, not part of the app); see StandInServer.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Stand-in server (test code, not part of the app). The app's real back end cannot be had here,
 * so this small HTTP server answers the app's JSON calls (under jsonBase() + "/rest/post/json/")
 * and its SOAP calls (at soapUrl()) from an in-memory state loaded from data.json beside it:
 * users, their itineraries, airports and the app's version data. Answers are computed from each
 * request and the state; bookings, changes, cancellations, password changes and log-outs change
 * the state. Point the app at it with the system properties viaegencia.json.server = jsonBase()
 * and viaegencia.soap.url = soapUrl(). It listens on 127.0.0.1 only.
 */
public final class StandInServer {

    static final String NS = "http://www.travel-schemas.example/Schemas/Itinerary";
    private static final Pattern VERSION = Pattern.compile("Dravavo/([^\\s(]+)");

    /** An error answer: code from the app's WsError code space (JSON) or a SOAP StatusCode. */
    static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        ApiError(final int code, final String message) {
            super(message);
            this.code = code;
        }
    }

    final Data data;
    final Flights flights;
    private final Map<String, Data.User> tokens = new HashMap<String, Data.User>();
    private final BookingCalls booking;
    private final SoapCalls soap;
    private final HttpServer http;

    private StandInServer(final int port) throws IOException {
        data = Data.load();
        flights = new Flights(data);
        booking = new BookingCalls(this);
        soap = new SoapCalls(this);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/m/mobile-services/rest/post/json/", this::handleJson);
        http.createContext("/m/Service.asmx", this::handleSoap);
        http.start();
    }

    /** Starts a server with fresh state on the port (0 = a free port). */
    public static StandInServer start(final int port) {
        try {
            return new StandInServer(port);
        } catch (final IOException e) {
            throw new IllegalStateException("Cannot start the stand-in server on port " + port, e);
        }
    }

    public String jsonBase() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/m/mobile-services";
    }

    public String soapUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/m/Service.asmx";
    }

    public void stop() {
        http.stop(0);
    }

    /** Test hook: every token issued so far stops working (session expiry). */
    public synchronized void expireTokens() {
        tokens.clear();
    }

    /** Test hook: sets the app version that is current and the lowest one still allowed. */
    public synchronized void setVersions(final String current, final String minimum) {
        data.current = current;
        data.minimum = minimum;
    }

    public static void main(final String[] args) {
        final StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("viaegencia.json.server=" + s.jsonBase());
        System.out.println("viaegencia.soap.url=" + s.soapUrl());
    }

    // ---- sessions

    /** The user of a token, or the session-expired error (3 for JSON; SOAP maps it to 3100). */
    synchronized Data.User user(final String token) {
        final Data.User u = token == null ? null : tokens.get(token);
        if (u == null) {
            throw new ApiError(3, "Your session has expired. Please log in again.");
        }
        return u;
    }

    // ---- HTTP

    private void handleJson(final HttpExchange ex) throws IOException {
        final String name = ex.getRequestURI().getPath().substring(ex.getHttpContext().getPath().length());
        JsonObject resp;
        int status = 200;
        try {
            final String body = new String(read(ex.getRequestBody()), StandardCharsets.UTF_8);
            final JsonElement parsed = body.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(body);
            if (!parsed.isJsonObject()) {
                throw new ApiError(2, "The request is not a JSON object");
            }
            synchronized (this) {
                resp = json(name, parsed.getAsJsonObject(), ex.getRequestHeaders().getFirst("User-Agent"));
            }
            if (resp == null) {
                status = 404;
                throw new ApiError(5, "Unknown service " + name);
            }
        } catch (final ApiError e) {
            resp = error(e.code, e.getMessage());
        } catch (final RuntimeException e) {
            resp = error(2, "The request cannot be read: " + e.getMessage());
        }
        send(ex, status, "application/json; charset=utf-8", resp.toString());
    }

    static JsonObject error(final int code, final String message) {
        final JsonArray messages = new JsonArray();
        messages.add(message);
        return obj("error", obj("code", code, "messages", messages));
    }

    /** A JSON object from name, value pairs; null values are left out. */
    static JsonObject obj(final Object... pairs) {
        final JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            final String name = (String) pairs[i];
            final Object v = pairs[i + 1];
            if (v instanceof JsonElement) {
                o.add(name, (JsonElement) v);
            } else if (v instanceof Number) {
                o.addProperty(name, (Number) v);
            } else if (v instanceof Boolean) {
                o.addProperty(name, (Boolean) v);
            } else if (v != null) {
                o.addProperty(name, v.toString());
            }
        }
        return o;
    }

    private void handleSoap(final HttpExchange ex) throws IOException {
        String xml;
        int status = 200;
        try {
            final DocumentBuilderFactory f = DocumentBuilderFactory.newDefaultInstance();
            f.setNamespaceAware(true);
            final Document doc = f.newDocumentBuilder().parse(new ByteArrayInputStream(read(ex.getRequestBody())));
            Element body = null;
            for (final Element e : SoapCalls.children(doc.getDocumentElement(), null)) {
                if ("Body".equals(SoapCalls.name(e))) {
                    body = e;
                }
            }
            final Element op = body == null || SoapCalls.children(body, null).isEmpty() ? null : SoapCalls.children(body, null).get(0);
            if (op == null) {
                throw new IllegalArgumentException("No operation in the SOAP body");
            }
            final String name = SoapCalls.name(op);
            final String result;
            synchronized (this) {
                result = soap.call(name, op);
            }
            if (result == null) {
                throw new IllegalArgumentException("Unknown operation " + name);
            }
            xml = "<" + name + "Response xmlns=\"" + NS + "\"><" + name + "Result>" + result + "</" + name + "Result></" + name + "Response>";
        } catch (final Exception e) {
            status = 500;
            xml = "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>" + SoapCalls.esc(String.valueOf(e.getMessage()))
                    + "</faultstring></soap:Fault>";
        }
        send(ex, status, "text/xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>" + xml
                + "</soap:Body></soap:Envelope>");
    }

    private static byte[] read(final InputStream in) throws IOException {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        final byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    private static void send(final HttpExchange ex, final int status, final String type, final String body) throws IOException {
        final byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        final OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    // ---- JSON calls

    private JsonObject json(final String name, final JsonObject req, final String userAgent) {
        switch (name) {
            case "verify":
                return verify(userAgent);
            case "login":
                return login(req);
            case "credentials":
                return credentials(req);
            case "password":
                return password(req);
            case "logout":
                return logout(req);
            default:
                return booking.call(name, req);
        }
    }

    /** Compares the version in the User-Agent "VIA Dravavo/<ver> (...)" with the data's current and minimum. */
    private JsonObject verify(final String userAgent) {
        final Matcher m = VERSION.matcher(userAgent == null ? "" : userAgent);
        final String version = m.find() ? m.group(1) : null;
        final boolean older = version != null && compare(version, data.current) < 0;
        final boolean force = version != null && compare(version, data.minimum) < 0;
        return obj("forceUpgrade", force, "upgradeAvailable", older || force, "upgradeVersion", data.current,
                "upgradeMessage", data.upgradeMessage, "upgradeURL", data.upgradeUrl);
    }

    /** Compares dotted versions number by number ("1.10" > "1.9"). */
    static int compare(final String a, final String b) {
        final String[] x = a.split("\\.");
        final String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            final int c = Integer.compare(number(x, i), number(y, i));
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    private static int number(final String[] parts, final int i) {
        final String digits = i < parts.length ? parts[i].replaceAll("\\D.*", "") : "";
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    private JsonObject login(final JsonObject req) {
        final Data.User u = data.userByEmail(Data.str(req, "userName"));
        if (u == null || !u.password.equals(Data.str(req, "password"))) {
            throw new ApiError(4, "Wrong user name or password.");
        }
        final String token = UUID.randomUUID().toString();
        tokens.put(token, u);
        final JsonArray permissions = new JsonArray();
        for (final String p : u.permissions) {
            permissions.add(obj("name", p, "value", true));
        }
        return obj("token", token, "travellerID", u.travellerId, "permissions", permissions);
    }

    /** The reply shape shared with the app's credentials, password and logout calls: statusCode 0 = ok. */
    private static JsonObject status(final int code, final String message) {
        return obj("statusCode", code, "message", message);
    }

    private JsonObject credentials(final JsonObject req) {
        final String email = Data.str(req, "userName");
        if (email == null || email.trim().isEmpty()) {
            return status(10016, "Please enter your e-mail address.");
        }
        final Data.User u = data.userByEmail(email);
        if (u == null) {
            return status(10015, "No user is registered with the address " + email.trim() + ".");
        }
        return status(0, "Your user name and password have been sent to " + u.email + ".");
    }

    private JsonObject password(final JsonObject req) {
        final Data.User u = user(Data.str(req, "token"));
        final String newPassword = Data.str(req, "newPassword");
        if (!u.password.equals(Data.str(req, "oldPassword"))) {
            return status(4, "The old password is wrong.");
        }
        if (newPassword == null || newPassword.trim().length() < 6) {
            return status(10014, "The new password must have at least 6 characters.");
        }
        u.password = newPassword;
        return status(0, "Your password has been changed.");
    }

    private JsonObject logout(final JsonObject req) {
        final Data.User u = user(Data.str(req, "token"));
        tokens.remove(Data.str(req, "token"));
        return status(0, "Goodbye, " + u.name + ". You are logged out.");
    }
}
