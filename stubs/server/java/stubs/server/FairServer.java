/*
 * Stand-in for the fair's REST server: answers every call of the app's OmnysService, OmnysAuthService and
 * JuicerIoService (the social feed), GET or form POST, from the sample data file stubs/server/data.json plus
 * in-memory state (registered users, login tokens, favourites, appointments, check-ins, vCards, certifications).
 * Start: FairServer.main([port]) or start(port)/stop() from a test; port 8089 by default.
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Holds one loaded copy of the sample data and the in-memory state built on it; the static
 * start/stop pair owns the single running HttpServer, and every request goes through handle, then
 * dispatch, then one handler per group of calls, which replies with the {resultCode, data}
 * envelope built by ok/fail. The user objects in mUsers are shared by reference with mTokens and
 * are changed in place, so favourites, check-ins, vCards and password changes last until the next
 * start.
 */
public class FairServer {

    public static final int DEFAULT_PORT = 8089;
    /** The sample data, relative to the project root (the working directory of Maven and of the README command). */
    public static final String DATA_FILE = "stubs/server/data.json";

    // Result codes: 0 ok; the app reads -3 (bad token, forces logout) and -5 (user already registered).
    static final int OK = 0, NOT_FOUND = -1, WRONG_PASSWORD = -2, BAD_TOKEN = -3, BAD_REQUEST = -6, USER_EXISTS = -5;

    /** Keys that ExhibitorFull adds to ExhibitorSmall: dropped from the small form. */
    private static final List<String> FULL_ONLY = Arrays.asList("pictureList", "videoList", "text", "logoPicture",
            "pictures", "brands", "codiceEsposto", "codiceAnagrafico", "prefissoA", "telefonoA", "prefissoB", "telefonoB",
            "prefissoFax", "fax", "email", "www", "merchandiseFullList", "standFullList", "rappresentanti",
            "rappresentati", "shareUrl", "socials");
    /** User keys kept by the server only (the app's User has none of them). */
    private static final List<String> PRIVATE_USER = Arrays.asList("password", "nome", "cognome", "telefono",
            "preferiti", "checkins", "vcards", "tickets", "socialToken");

    /**
     * The city name in the file name is captured as group 1; \w+ allows only letters, digits and
     * underscores.
     */
    private static final Pattern AROUND_CITY = Pattern.compile("/ieg_aroundvicenza_(\\w+)\\.json");
    private static final Pattern SOCIAL_FEED = Pattern.compile("/api/feeds/([^/]+)");
    /**
     * Names are limited to letters, digits, dots, underscores and hyphens, so a name never holds a
     * slash or a parenthesis; the PDF text string in pdf() relies on the latter.
     */
    private static final Pattern IMAGE = Pattern.compile("/images/([\\w.-]+)\\.png");
    private static final Pattern PDF = Pattern.compile("/files/([\\w.-]+)\\.pdf");

    /**
     * Only one server runs at a time; start and stop are synchronized on the class, so a start
     * from one thread cannot interleave with a stop from another.
     */
    private static HttpServer sServer;
    /** Every request served, as "METHOD uri", the way a server's access log keeps them. */
    public static final List<String> ACCESS_LOG = Collections.synchronizedList(new ArrayList<>());

    private final Gson mGson = new GsonBuilder().disableHtmlEscaping().create();
    /**
     * The parsed data file after the {base} replacement; handlers read it and, through
     * loc/deepCopy, hand out copies, so it keeps its loaded content.
     */
    private final JsonObject mData;
    /**
     * Users known to the server: the data's users (copied, with hashed passwords) plus those
     * registered since start.
     */
    private final List<JsonObject> mUsers = new ArrayList<>();
    /**
     * Login token to the user object it was issued for. Tokens never expire, and each login adds a
     * new one while older ones keep working.
     */
    private final Map<String, JsonObject> mTokens = new HashMap<>();
    private final List<JsonObject> mAppointments = new ArrayList<>();
    private final List<JsonObject> mCertifications = new ArrayList<>();
    /** Next id for what the server creates (users, appointments, vCards): above the ids of the data. */
    private int mNextId = 10000;

    /**
     * Runs the server on its own outside a test, e.g. with argument 9000 on port 9000; a
     * non-numeric argument throws NumberFormatException.
     */
    public static void main(String[] args) throws IOException {
        final int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        start(port);
        System.out.println("Stand-in fair server on http://localhost:" + port + " (data " + DATA_FILE + ")");
    }

    /** Starts the server on localhost with the data file loaded afresh. */
    public static synchronized void start(int port) throws IOException {
        // Stopping first lets start be called again (same or another port) without the old socket
        // still holding the port.
        stop();
        ACCESS_LOG.clear();
        final String text = new String(Files.readAllBytes(Paths.get(DATA_FILE)), StandardCharsets.UTF_8)
                .replace("{base}", "http://localhost:" + port);
        // A new FairServer per start, so all in-memory state (registrations, tokens, favourites)
        // is reset to the data file.
        final FairServer fair = new FairServer(JsonParser.parseString(text).getAsJsonObject());
        sServer = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        // One context for "/" receives every path; routing is done by handle and dispatch, not by
        // HttpServer contexts.
        sServer.createContext("/", fair::handle);
        sServer.start();
    }

    public static synchronized void stop() {
        if (sServer != null) {
            // A delay of 0 stops at once, without waiting for exchanges in progress to finish.
            sServer.stop(0);
            sServer = null;
        }
    }

    /**
     * Builds the mutable state from the data; mData itself is left as loaded, since users and
     * appointments are deep-copied before being changed.
     */
    FairServer(JsonObject data) {
        mData = data;
        for (JsonElement u : data.getAsJsonArray("users")) {
            final JsonObject user = u.deepCopy().getAsJsonObject();
            // Each user's password is replaced by its lowercase hex MD5 digest, the form every
            // password check and change below compares against.
            user.addProperty("password", md5(user.get("password").getAsString()));
            mUsers.add(user);
        }
        for (JsonElement a : data.getAsJsonArray("appointments")) {
            // Appointments are copied so replies and new messages change only this list, never the
            // data's array.
            mAppointments.add(a.deepCopy().getAsJsonObject());
        }
    }

    // ------------------------------------------------------------------------------------------ dispatcher

    private synchronized void handle(HttpExchange exchange) throws IOException {
        // Only the path is routed on; the query string and the form body are parsed into the same
        // parameter map p.
        final String path = exchange.getRequestURI().getPath();
        // The raw (still encoded) query is taken, since query() decodes each name and value
        // itself.
        final Map<String, String> p = query(exchange.getRequestURI().getRawQuery());
        // The body is read for every method, so a GET with query parameters and a form POST reach
        // the handlers the same way; a body field with the same name as a query parameter replaces
        // it.
        p.putAll(query(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))); // form fields
        // The log keeps the method and the full URI with its query, but not form fields sent in
        // the body.
        ACCESS_LOG.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
        try {
            // Images and PDFs are matched before the JSON calls and go out as raw bytes, with no
            // resultCode envelope.
            final Matcher image = IMAGE.matcher(path);
            if (image.matches()) {
                send(exchange, 200, "image/png", png(image.group(1)));
                return;
            }
            final Matcher pdf = PDF.matcher(path);
            if (pdf.matches()) {
                send(exchange, 200, "application/pdf", pdf(pdf.group(1)));
                return;
            }
            // A null from dispatch means the path is unknown and becomes a plain-text 404; every
            // known call gets a 200, and failures are told apart only by the resultCode inside the
            // JSON.
            final JsonElement body = dispatch(path, p);
            if (body == null) {
                send(exchange, 404, "text/plain", ("No such call: " + path).getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, "application/json; charset=utf-8", mGson.toJson(body).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The reply for one call, or null for an unknown path. */
    JsonElement dispatch(String path, Map<String, String> p) {
        final Matcher aroundCity = AROUND_CITY.matcher(path);
        if (aroundCity.matches()) {
            return ok(loc(mData.get("aroundCity"), aroundCity.group(1)));
        }
        final Matcher feed = SOCIAL_FEED.matcher(path);
        if (feed.matches()) {
            return socialFeed(p);
        }
        // The hot points are sent as stored, without the {resultCode, data} envelope the .jsp
        // calls use.
        if (path.equals("/hotpoints.json")) {
            return mData.get("hotpoints");
        }
        // The leading slash is dropped so the switch can compare plain names such as "info.jsp"; a
        // path with more segments, e.g. /x/info.jsp, matches no case and gives null.
        final String call = path.startsWith("/") ? path.substring(1) : path;
        switch (call) {
            case "user-exists-v2.jsp":
            case "user-login-v2.jsp":
            case "user-login-facebook.jsp":
            case "user-login-linkedin.jsp":
            case "user-register.jsp":
            case "user-reset-password.jsp":
            case "user-change-password.jsp":
                return account(call, p);
            case "event-get-list.jsp":
            case "event-get-info.jsp":
            case "event-get-protagonist.jsp":
            case "user-checkin-event.jsp":
            case "user-checkout-event.jsp":
            case "user-get-checked-event-list.jsp":
                return events(call, p);
            case "exhibitor-get-list.jsp":
            case "exhibitor-get-info.jsp":
            case "exhibitor-get-merchandise-list.jsp":
            case "user-get-preferred-list.jsp":
            case "user-add-preferred.jsp":
            case "user-delete-preferred.jsp":
            case "user-move-preferred.jsp":
                return exhibitors(call, p);
            case "user-get-appointment-list.jsp":
            case "user-ask-appointment.jsp":
            case "user-reply-appointment.jsp":
            case "exhibitor-appointment-register.jsp":
                return appointments(call, p);
            case "user-get-ticket-list.jsp":
            case "user-add-vcard.jsp":
            case "user-delete-vcard.jsp":
            case "user-get-vcard-list.jsp":
                return personal(call, p);
            case "news-get-list.jsp":
            case "get-search-product.jsp":
            case "tagname-get-list.jsp":
            case "get-all-products-by-keyword.jsp":
            case "get-products-by-ids.jsp":
            case "get-products-by-tag-id.jsp":
                return products(call, p);
            case "aroundme-get-list.jsp":
            case "info.jsp":
            case "map-get-paviliongroup-list.jsp":
            case "map-get-stand-list.jsp":
            case "map-get-update.jsp":
            case "image-get-update.jsp":
            case "beacongeo-get-list.jsp":
            case "beacon-get-list.jsp":
                return places(call, p);
            case "filter-get-pavilion-list.jsp":
            case "filter-get-stand-list.jsp":
            case "filter-get-merchandise-list.jsp":
            case "filter-get-nation-list.jsp":
            case "filter-get-region-list.jsp":
            case "filter-get-province-list.jsp":
                return filters(call, p);
            default:
                return null;
        }
    }

    // ------------------------------------------------------------------------------------------ account

    private JsonElement account(String call, Map<String, String> p) {
        // Looked up once for all account calls: the trimmed username compared ignoring case; null
        // when the parameter is absent or no user has it.
        final JsonObject byName = userByName(p.get("username"));
        switch (call) {
            case "user-exists-v2.jsp": {
                // The fairs (siglas) the address is registered with.
                final JsonArray siglas = new JsonArray();
                // At most one sigla is returned, since usernames are unique here; an unknown
                // address gives an empty array with resultCode 0.
                if (byName != null) siglas.add(byName.get("sigla"));
                return ok(siglas);
            }
            case "user-register.jsp": {
                // Blank or missing username or password (only spaces counts as blank) is refused
                // before the existence check.
                if (empty(p.get("username")) || empty(p.get("password"))) return fail(BAD_REQUEST);
                if (byName != null) return fail(USER_EXISTS);
                final JsonObject user = new JsonObject();
                // Ids made here are "U" plus the shared counter, e.g. "U10000" for the first
                // object the server creates.
                user.addProperty("id", "U" + nextId());
                user.addProperty("username", p.get("username").trim());
                // The received password is trimmed and hashed before storing, the same form the
                // data's passwords take in the constructor.
                user.addProperty("password", md5(p.get("password").trim()));
                user.addProperty("nome", p.get("nome"));
                user.addProperty("cognome", p.get("cognome"));
                user.addProperty("telefono", p.get("telefono"));
                // Without a sigla parameter the user is tied to the fair named in the data's
                // "fair" object.
                user.addProperty("sigla", p.getOrDefault("sigla", mData.getAsJsonObject("fair").get("sigla").getAsString()));
                user.addProperty("source", "email");
                user.addProperty("tipo", 2);
                user.add("preferiti", new JsonArray());
                user.add("checkins", new JsonArray());
                user.add("vcards", new JsonArray());
                user.add("tickets", new JsonArray());
                mUsers.add(user);
                // A null token: registering returns the public user without logging in, so the app
                // still has to call user-login-v2.jsp.
                return ok(publicUser(user, null));
            }
            case "user-login-v2.jsp": {
                if (byName == null) return fail(NOT_FOUND);
                // The received value is compared, ignoring case, with the stored hex digest
                // itself, not hashed first; upper- and lowercase hex both pass. A missing password
                // becomes the text "null", which no 32-character digest equals.
                if (!byName.get("password").getAsString().equalsIgnoreCase(String.valueOf(p.get("password")))) {
                    return fail(WRONG_PASSWORD);
                }
                return ok(publicUser(byName, newToken(byName)));
            }
            case "user-login-facebook.jsp":
            case "user-login-linkedin.jsp": {
                // A social login is known when a user of that source carries the token in the data.
                final String source = call.contains("facebook") ? "facebook" : "linkedin";
                // The token parameter is named after the source, e.g. facebook_token for
                // user-login-facebook.jsp.
                final String token = p.get(source + "_token");
                for (JsonObject user : mUsers) {
                    // The user must come from that same source; a facebook token stored on a
                    // linkedin user does not log in.
                    if (source.equals(str(user, "source")) && token != null && token.equals(str(user, "socialToken"))) {
                        return ok(publicUser(user, newToken(user)));
                    }
                }
                return fail(NOT_FOUND);
            }
            case "user-reset-password.jsp":
                // Only checks that the user exists; nothing is changed or sent, and data is JSON
                // null.
                return byName == null ? fail(NOT_FOUND) : ok(JsonNull.INSTANCE);
            case "user-change-password.jsp": {
                // The token alone names the user; no username is read for this call.
                final JsonObject user = mTokens.get(p.get("token"));
                if (user == null) return fail(BAD_TOKEN);
                if (empty(p.get("newPassword"))) return fail(BAD_REQUEST);
                // Unlike login, the old password is trimmed and hashed here and compared with the
                // stored digest exactly, case included.
                if (!user.get("password").getAsString().equals(md5(String.valueOf(p.get("oldPassword")).trim()))) {
                    return fail(WRONG_PASSWORD);
                }
                // Tokens already issued keep working after the change, as they map to the same
                // user object.
                user.addProperty("password", md5(p.get("newPassword").trim()));
                return ok(JsonNull.INSTANCE);
            }
            default:
                return null;
        }
    }

    // ------------------------------------------------------------------------------------------ events

    private JsonElement events(String call, Map<String, String> p) {
        final String lang = lang(p);
        // The plain event calls have no token; their auth variants add one and the user's check-in flags.
        JsonObject user = null;
        // The user-... calls always need a valid token; the plain calls need one only when a token
        // parameter is present, and then an unknown token also fails with BAD_TOKEN instead of
        // being ignored.
        if (p.containsKey("token") || call.startsWith("user-")) {
            user = mTokens.get(p.get("token"));
            if (user == null) return fail(BAD_TOKEN);
        }
        switch (call) {
            case "event-get-list.jsp": {
                final JsonArray list = new JsonArray();
                // With a token each event's checked flag reflects that user's check-ins; without
                // one every flag is false.
                for (JsonElement e : mData.getAsJsonArray("events")) list.add(event(e.getAsJsonObject(), lang, user, true));
                return ok(list);
            }
            case "event-get-info.jsp": {
                final JsonObject e = find(mData.getAsJsonArray("events"), "codiceEvento", p.get("eventId"));
                return e == null ? fail(NOT_FOUND) : ok(event(e, lang, user, true));
            }
            case "event-get-protagonist.jsp": {
                final JsonObject c = find(mData.getAsJsonArray("champions"), "id", p.get("protagonistId"));
                if (c == null) return fail(NOT_FOUND);
                final JsonObject champion = loc(c, lang).getAsJsonObject();
                final JsonArray events = new JsonArray();
                for (JsonElement e : mData.getAsJsonArray("events")) {
                    if (e.getAsJsonObject().getAsJsonArray("champions").contains(c.get("id"))) {
                        // Events in a champion's list carry an empty champions array and checked
                        // false (no user is passed), which keeps each champion from being nested
                        // in its own events.
                        events.add(event(e.getAsJsonObject(), lang, null, false));
                    }
                }
                champion.add("listaAppuntamenti", events);
                return ok(champion);
            }
            case "user-checkin-event.jsp":
            case "user-checkout-event.jsp": {
                final JsonObject e = find(mData.getAsJsonArray("events"), "codiceEvento", p.get("codiceEvento"));
                if (e == null) return fail(NOT_FOUND);
                // This is the token user's own array in mUsers, so the change lasts for later
                // calls with any of their tokens.
                final JsonArray checkins = user.getAsJsonArray("checkins");
                // Removing first makes both calls safe to repeat: a second check-in leaves one
                // entry, not two, and checking out an event that was never checked in still
                // answers ok.
                checkins.remove(e.get("codiceEvento"));
                if (call.equals("user-checkin-event.jsp")) checkins.add(e.get("codiceEvento"));
                return ok(JsonNull.INSTANCE);
            }
            case "user-get-checked-event-list.jsp": {
                final JsonArray list = new JsonArray();
                for (JsonElement e : mData.getAsJsonArray("events")) {
                    // Events are listed in the data's order, not the order of check-in.
                    if (user.getAsJsonArray("checkins").contains(e.getAsJsonObject().get("codiceEvento"))) {
                        list.add(event(e.getAsJsonObject(), lang, user, true));
                    }
                }
                return ok(list);
            }
            default:
                return null;
        }
    }

    /** An event in the lang, with its champions (when asked) and the user's check-in flag. */
    private JsonObject event(JsonObject data, String lang, JsonObject user, boolean withChampions) {
        // loc returns a copy, so adding champions and checked below never alters the data's event.
        final JsonObject event = loc(data, lang).getAsJsonObject();
        final JsonArray champions = new JsonArray();
        if (withChampions) {
            for (JsonElement id : data.getAsJsonArray("champions")) {
                // The data's champions array holds ids; each is replaced by the localized champion
                // object with that id, in the array's order.
                champions.add(loc(find(mData.getAsJsonArray("champions"), "id", id.getAsString()), lang));
            }
        }
        event.add("champions", champions);
        // The code is compared as a JSON value, so it only matches when the check-in was stored
        // from this same event field (same type and value).
        event.addProperty("checked", user != null && user.getAsJsonArray("checkins").contains(data.get("codiceEvento")));
        return event;
    }

    // ------------------------------------------------------------------------------------------ exhibitors

    private JsonElement exhibitors(String call, Map<String, String> p) {
        final String lang = lang(p);
        JsonObject user = null;
        if (p.containsKey("token") || call.startsWith("user-")) {
            user = mTokens.get(p.get("token"));
            if (user == null) return fail(BAD_TOKEN);
        }
        // Resolved once for every call; null when codiceCatalogo is missing or unknown, which only
        // the info and favourite calls check.
        final JsonObject exhibitor = find(mData.getAsJsonArray("exhibitors"), "codiceCatalogo", p.get("codiceCatalogo"));
        switch (call) {
            case "exhibitor-get-list.jsp": {
                final JsonArray list = new JsonArray();
                // No user is passed, so in this list every exhibitor shows preferito false and
                // posizione 0 even when a token was given.
                for (JsonElement e : mData.getAsJsonArray("exhibitors")) list.add(smallExhibitor(e.getAsJsonObject(), lang, null));
                return ok(list);
            }
            case "exhibitor-get-info.jsp":
                return exhibitor == null ? fail(NOT_FOUND) : ok(fullExhibitor(exhibitor, lang, user));
            case "exhibitor-get-merchandise-list.jsp": {
                // The merchandise that some exhibitor offers.
                final List<String> used = new ArrayList<>();
                // Collects the merchandise ids of all exhibitors; duplicates do no harm, since the
                // list is only used with contains below.
                for (JsonElement e : mData.getAsJsonArray("exhibitors")) used.addAll(split(str(e.getAsJsonObject(), "merchandiseList")));
                final JsonArray list = new JsonArray();
                for (JsonElement m : mData.getAsJsonArray("merchandise")) {
                    // Merchandise no exhibitor lists is left out, and the rest keep the data's
                    // order.
                    if (used.contains(str(m.getAsJsonObject(), "mercId"))) list.add(merchandise(m.getAsJsonObject(), lang));
                }
                return ok(list);
            }
            case "user-get-preferred-list.jsp": {
                final JsonArray list = new JsonArray();
                for (JsonElement code : user.getAsJsonArray("preferiti")) {
                    // Favourites come back in the user's stored order, which add and move below
                    // maintain.
                    list.add(smallExhibitor(find(mData.getAsJsonArray("exhibitors"), "codiceCatalogo", code.getAsString()), lang, user));
                }
                return ok(list);
            }
            case "user-add-preferred.jsp":
            case "user-delete-preferred.jsp":
            case "user-move-preferred.jsp": {
                if (exhibitor == null) return fail(NOT_FOUND);
                // The favourites in order: a list of codiceCatalogo; add appends, move puts at a 0-based position.
                final List<JsonElement> favourites = user.getAsJsonArray("preferiti").asList();
                final JsonElement code = exhibitor.get("codiceCatalogo");
                final boolean had = favourites.contains(code);
                if (call.equals("user-add-preferred.jsp")) {
                    // Adding one already present is a no-op that still answers ok, so the list
                    // holds each code at most once.
                    if (!had) favourites.add(code);
                } else if (!had) {
                    return fail(NOT_FOUND);
                } else {
                    favourites.remove(code);
                    if (call.equals("user-move-preferred.jsp")) {
                        // The code is removed first, then inserted at the position clamped to
                        // 0..size. With favourites [A,B,C], moving A to 5: after removal [B,C],
                        // min(5,2)=2, giving [B,C,A]. A missing or non-numeric position reads as
                        // -1 and lands at 0.
                        favourites.add(Math.max(0, Math.min(intParam(p, "position"), favourites.size())), code);
                    }
                }
                return ok(JsonNull.INSTANCE);
            }
            default:
                return null;
        }
    }

    /** The ExhibitorSmall form; preferito/posizione from the user's favourites. */
    private JsonObject smallExhibitor(JsonObject data, String lang, JsonObject user) {
        final JsonObject small = loc(data, lang).getAsJsonObject();
        // Stripping these keys gives the smaller list form; a key missing from the exhibitor is
        // ignored by remove.
        for (String key : FULL_ONLY) small.remove(key);
        // indexOf gives the 0-based place among favourites, or -1 when not a favourite (or when
        // there is no user).
        final int position = user == null ? -1 : user.getAsJsonArray("preferiti").asList().indexOf(data.get("codiceCatalogo"));
        small.addProperty("preferito", position >= 0);
        // A non-favourite also gets posizione 0, the same as the first favourite; preferito tells
        // the two apart.
        small.addProperty("posizione", Math.max(position, 0));
        return small;
    }

    /** The ExhibitorFull form: its stands, merchandise and represented firms resolved from the data. */
    private JsonObject fullExhibitor(JsonObject data, String lang, JsonObject user) {
        final JsonObject full = loc(data, lang).getAsJsonObject();
        // The small form is built only to reuse its preferito/posizione; the full form keeps every
        // other key.
        final JsonObject small = smallExhibitor(data, lang, user);
        full.add("preferito", small.get("preferito"));
        full.add("posizione", small.get("posizione"));
        final String code = str(data, "codiceCatalogo");
        final JsonArray stands = new JsonArray();
        for (JsonElement s : mData.getAsJsonArray("stands")) {
            // A stand belongs to this exhibitor when its espositori list (split on | or ,) holds
            // the exhibitor's code; one exhibitor can have several stands.
            if (split(str(s.getAsJsonObject(), "espositori")).contains(code)) stands.add(stand(s.getAsJsonObject(), lang));
        }
        full.add("standFullList", stands);
        // Merchandise follows the data's merchandise order, not the order in the exhibitor's own
        // list.
        final List<String> mercIds = split(str(data, "merchandiseList"));
        final JsonArray merchandise = new JsonArray();
        for (JsonElement m : mData.getAsJsonArray("merchandise")) {
            if (mercIds.contains(str(m.getAsJsonObject(), "mercId"))) merchandise.add(merchandise(m.getAsJsonObject(), lang));
        }
        full.add("merchandiseFullList", merchandise);
        // Both keys hold arrays of codiceCatalogo in the data; each code is turned into the small
        // form of that exhibitor, with the user's favourite flags.
        for (String key : new String[]{"rappresentanti", "rappresentati"}) {
            final JsonArray firms = new JsonArray();
            for (JsonElement c : data.getAsJsonArray(key)) {
                firms.add(smallExhibitor(find(mData.getAsJsonArray("exhibitors"), "codiceCatalogo", c.getAsString()), lang, user));
            }
            full.add(key, firms);
        }
        return full;
    }

    private JsonObject merchandise(JsonObject data, String lang) {
        final JsonObject m = loc(data, lang).getAsJsonObject();
        // Every merchandise item is stamped with the fair's sigla and year and the language it was
        // localized in.
        m.add("sigla", mData.getAsJsonObject("fair").get("sigla"));
        m.add("anno", mData.getAsJsonObject("fair").get("anno"));
        m.addProperty("lingua", lang);
        return m;
    }

    private JsonObject stand(JsonObject data, String lang) {
        // The stand's own fields go out as stored, not localized; only the pavilion name added
        // below is.
        final JsonObject stand = data.deepCopy();
        final JsonObject pavilion = find(mData.getAsJsonArray("pavilions"), "codicePadiglione", str(data, "codicePadiglione"));
        // An unknown pavilion gives a JSON null name instead of failing the whole reply.
        stand.add("nomePadiglione", pavilion == null ? JsonNull.INSTANCE : loc(pavilion.get("nomePadiglione"), lang));
        return stand;
    }

    // ------------------------------------------------------------------------------------------ appointments

    private JsonElement appointments(String call, Map<String, String> p) {
        // Every appointment call needs a valid token; there is no unauthenticated variant.
        final JsonObject user = mTokens.get(p.get("token"));
        if (user == null) return fail(BAD_TOKEN);
        // Ids are compared ignoring case throughout, so "u10000" and "U10000" name the same user.
        final String userId = str(user, "id");
        switch (call) {
            case "user-get-appointment-list.jsp": {
                final JsonArray list = new JsonArray();
                for (JsonObject a : mAppointments) {
                    // The user sees an appointment whether they sent it or received it; copies are
                    // returned, so later replies do not change an answer already built.
                    if (userId.equalsIgnoreCase(str(a, "idMittente")) || userId.equalsIgnoreCase(str(a, "idDestinatario"))) {
                        list.add(a.deepCopy());
                    }
                }
                return ok(list);
            }
            case "user-ask-appointment.jsp": {
                final String receiverId = p.get("receiverId");
                // The receiver must be an exhibitor id or a user id that nameOf knows; an unknown
                // receiver and a blank message both give NOT_FOUND.
                final String receiverName = nameOf(receiverId);
                if (receiverName == null || empty(p.get("message"))) return fail(NOT_FOUND);
                try {
                    // The time is only checked, not stored as parsed: the text as sent is kept in
                    // giornoOra. Text that does not start with that layout fails with BAD_REQUEST.
                    new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(String.valueOf(p.get("time")));
                } catch (ParseException e) {
                    return fail(BAD_REQUEST);
                }
                final JsonObject a = new JsonObject();
                // The id is a number from the shared counter, while user ids are strings;
                // reply-appointment compares them as text.
                a.addProperty("id", nextId());
                a.add("sigla", mData.getAsJsonObject("fair").get("sigla"));
                a.add("anno", mData.getAsJsonObject("fair").get("anno"));
                a.addProperty("idMittente", userId);
                a.add("emailMittente", user.get("username"));
                a.addProperty("telefonoMittente", p.get("senderPhone"));
                a.addProperty("idDestinatario", receiverId);
                a.addProperty("nomeMittente", nameOf(userId));
                a.addProperty("nomeDestinatario", receiverName);
                a.addProperty("giornoOra", p.get("time"));
                // A new thread starts unread; the sender's first message is its only entry in
                // messaggi.
                a.addProperty("read", false);
                final JsonArray messages = new JsonArray();
                messages.add(message(userId, p.get("message")));
                a.add("messaggi", messages);
                mAppointments.add(a);
                return ok(a.deepCopy());
            }
            case "user-reply-appointment.jsp": {
                JsonObject a = null;
                for (JsonObject candidate : mAppointments) {
                    // Matches the id as text; with no appointmentId parameter nothing matches, and
                    // the loop keeps the last match should two share an id.
                    if (str(candidate, "id").equals(p.get("appointmentId"))) a = candidate;
                }
                // Only the two parties may write; an appointment the user is not part of answers
                // NOT_FOUND, the same as an unknown id.
                if (a == null || !(userId.equalsIgnoreCase(str(a, "idMittente")) || userId.equalsIgnoreCase(str(a, "idDestinatario")))) {
                    return fail(NOT_FOUND);
                }
                if (empty(p.get("message"))) return fail(BAD_REQUEST);
                final JsonObject message = message(userId, p.get("message"));
                a.getAsJsonArray("messaggi").add(message);
                // Each new message marks the thread unread again.
                a.addProperty("read", false);
                // The app appends the returned messages to the thread it shows: send only the new one.
                final JsonObject reply = a.deepCopy();
                final JsonArray only = new JsonArray();
                only.add(message);
                reply.add("messaggi", only);
                return ok(reply);
            }
            case "exhibitor-appointment-register.jsp": {
                // Certified when the scanned code names a known visitor: a user id or one of a user's ticket codes.
                final String code = String.valueOf(p.get("mediacode")).trim();
                for (JsonObject visitor : mUsers) {
                    boolean known = code.equalsIgnoreCase(str(visitor, "id"));
                    // A ticket code must match exactly, case included, while a user id matches
                    // ignoring case; all of a visitor's tickets are checked before deciding.
                    for (JsonElement t : visitor.getAsJsonArray("tickets")) known |= code.equals(str(t.getAsJsonObject(), "valore"));
                    // The first matching user in mUsers order is certified, and the certification
                    // is stored even when the same visitor was certified before.
                    if (known) {
                        final JsonObject certification = new JsonObject();
                        certification.addProperty("exhibitorUser", userId);
                        certification.addProperty("name", p.get("name"));
                        certification.addProperty("visitor", str(visitor, "id"));
                        mCertifications.add(certification);
                        return ok(JsonNull.INSTANCE);
                    }
                }
                return fail(NOT_FOUND);
            }
            default:
                return null;
        }
    }

    private JsonObject message(String senderId, String text) {
        final JsonObject message = new JsonObject();
        message.addProperty("idMittente", senderId);
        message.addProperty("messaggio", text);
        // Milliseconds since the epoch, taken when the server handles the message.
        message.addProperty("timestamp", System.currentTimeMillis());
        return message;
    }

    /** The name shown for a user id ("nome cognome", or the firm of an exhibitor's user), or null when unknown. */
    private String nameOf(String id) {
        // Exhibitors are searched first, so an exhibitor id shadows a user with the same id.
        for (JsonElement e : mData.getAsJsonArray("exhibitors")) {
            if (str(e.getAsJsonObject(), "id").equalsIgnoreCase(String.valueOf(id))) return str(e.getAsJsonObject(), "ragSoc");
        }
        for (JsonObject u : mUsers) {
            // A user without nome or cognome gets "" for the missing part, e.g. "Anna " with no
            // surname.
            if (str(u, "id").equalsIgnoreCase(String.valueOf(id))) return str(u, "nome") + " " + str(u, "cognome");
        }
        return null;
    }

    // ------------------------------------------------------------------------------------------ tickets, vCards

    private JsonElement personal(String call, Map<String, String> p) {
        // Tickets and vCards belong to the token's user; without a valid token nothing is read or
        // changed.
        final JsonObject user = mTokens.get(p.get("token"));
        if (user == null) return fail(BAD_TOKEN);
        final JsonArray vcards = user.getAsJsonArray("vcards");
        final String barcode = p.get("barcode");
        switch (call) {
            case "user-get-ticket-list.jsp":
                // Copies are sent, so the reply holds the arrays as they are at this moment.
                return ok(user.getAsJsonArray("tickets").deepCopy());
            case "user-get-vcard-list.jsp":
                return ok(vcards.deepCopy());
            case "user-add-vcard.jsp": {
                // Adding a barcode already stored returns the stored vCard and adds nothing, so a
                // repeated scan keeps one entry.
                final JsonObject known = find(vcards, "barcode", barcode);
                if (known != null) return ok(known.deepCopy());
                // The badge text the app's own offline reader takes: code;name;surname;company;phone;email;...(8 fields).
                final String[] f = barcode == null ? new String[0] : barcode.split(";");
                // Exactly 8 fields are required; only fields 1 to 5 are stored under their own
                // keys, and the whole text stays in barcode.
                if (f.length != 8) return fail(BAD_REQUEST);
                final JsonObject vcard = new JsonObject();
                vcard.addProperty("id", nextId());
                vcard.addProperty("name", f[1]);
                vcard.addProperty("surname", f[2]);
                vcard.addProperty("company", f[3]);
                vcard.addProperty("phone", f[4]);
                vcard.addProperty("email", f[5]);
                vcard.addProperty("barcode", barcode);
                vcards.add(vcard);
                return ok(vcard.deepCopy());
            }
            case "user-delete-vcard.jsp": {
                final JsonObject known = find(vcards, "barcode", barcode);
                if (known == null) return fail(NOT_FOUND);
                // Removal is by the object found through its barcode, so only that vCard goes even
                // if two shared other values.
                vcards.remove(known);
                return ok(JsonNull.INSTANCE);
            }
            default:
                return null;
        }
    }

    // ------------------------------------------------------------------------------------------ news, product search

    private JsonElement products(String call, Map<String, String> p) {
        final String lang = lang(p);
        // Without a keyword it is "", and every text contains "", so an empty keyword matches all
        // products and tags.
        final String keyword = String.valueOf(p.getOrDefault("keyword", "")).trim().toLowerCase();
        // Products and tags are localized once up front, so names and descriptions are compared in
        // the requested language.
        final JsonArray products = loc(mData.get("products"), lang).getAsJsonArray();
        final JsonArray tags = loc(mData.get("productTags"), lang).getAsJsonArray();
        final JsonArray result = new JsonArray();
        switch (call) {
            case "news-get-list.jsp":
                return ok(loc(mData.get("news"), lang));
            case "tagname-get-list.jsp":
                return ok(tags);
            case "get-search-product.jsp": {
                // Descriptions that match, each with the ids of its products; tags whose name matches.
                final Map<String, JsonArray> byDescription = new LinkedHashMap<>();
                for (JsonElement e : products) {
                    final String descr = str(e.getAsJsonObject(), "descr");
                    if (descr.toLowerCase().contains(keyword)) {
                        // Products are grouped by their exact description, in first-seen order.
                        // Products 1 and 4 both described "Red chair" give one entry {"desc":"Red
                        // chair","imageId":[1,4]}.
                        byDescription.computeIfAbsent(descr, d -> new JsonArray()).add(e.getAsJsonObject().get("id"));
                    }
                }
                final JsonArray descriptions = new JsonArray();
                for (Map.Entry<String, JsonArray> d : byDescription.entrySet()) {
                    final JsonObject description = new JsonObject();
                    description.addProperty("desc", d.getKey());
                    description.add("imageId", d.getValue());
                    descriptions.add(description);
                }
                final JsonArray matchingTags = new JsonArray();
                for (JsonElement t : tags) {
                    if (str(t.getAsJsonObject(), "tagName").toLowerCase().contains(keyword)) matchingTags.add(t);
                }
                // A list with no match is left out, as the app takes either list to be optional.
                final JsonObject lists = new JsonObject();
                // With no match at all, data is an empty object.
                if (descriptions.size() > 0) lists.add("searchDescriptionList", descriptions);
                if (matchingTags.size() > 0) lists.add("searchTagList", matchingTags);
                return ok(lists);
            }
            case "get-all-products-by-keyword.jsp":
            case "get-products-by-ids.jsp":
            case "get-products-by-tag-id.jsp": {
                // The imageId parameter is a | or , separated id list, e.g. "3|7" gives ["3","7"];
                // only the by-ids call uses it.
                final List<String> ids = split(p.get("imageId"));
                for (JsonElement e : products) {
                    final JsonObject product = e.getAsJsonObject();
                    // A product whose tagId names no tag keeps an empty tag name, which then only
                    // matches an empty keyword.
                    final JsonObject tag = find(tags, "tagId", str(product, "tagId"));
                    final String tagName = tag == null ? "" : str(tag, "tagName");
                    final boolean wanted;
                    if (call.equals("get-products-by-ids.jsp")) {
                        wanted = ids.contains(str(product, "id"));
                    } else if (call.equals("get-products-by-tag-id.jsp")) {
                        wanted = str(product, "tagId").equals(p.get("tagId"));
                    } else {
                        // The keyword call matches a product by its description or by its tag's
                        // name, both ignoring case.
                        wanted = str(product, "descr").toLowerCase().contains(keyword) || tagName.toLowerCase().contains(keyword);
                    }
                    if (wanted) {
                        final JsonObject exhibitor = find(mData.getAsJsonArray("exhibitors"), "codiceCatalogo", str(product, "exhibitorId"));
                        final JsonObject hit = new JsonObject();
                        // An exhibitorId with no exhibitor in the data gives an empty business
                        // name instead of failing the reply.
                        hit.addProperty("exhibitorBusinessName", exhibitor == null ? "" : str(exhibitor, "ragSoc"));
                        hit.add("exhibitorId", product.get("exhibitorId"));
                        hit.add("imageDescr", product.get("descr"));
                        hit.addProperty("imageTagName", tagName);
                        hit.add("imageUrl", product.get("imageUrl"));
                        result.add(hit);
                    }
                }
                return ok(result);
            }
            default:
                return null;
        }
    }

    // ------------------------------------------------------------------------------------------ places, maps, beacons

    private JsonElement places(String call, Map<String, String> p) {
        final String lang = lang(p);
        switch (call) {
            case "aroundme-get-list.jsp":
                return ok(loc(mData.get("aroundMe"), lang));
            case "info.jsp":
                return ok(loc(mData.get("info"), lang));
            case "map-get-paviliongroup-list.jsp":
                return ok(loc(mData.get("pavilionGroups"), lang));
            case "map-get-stand-list.jsp": {
                final JsonArray list = new JsonArray();
                for (JsonElement s : mData.getAsJsonArray("stands")) {
                    // Only stands of the given pavilion are listed; a missing codicePadiglione
                    // matches none and gives an empty list.
                    if (str(s.getAsJsonObject(), "codicePadiglione").equals(p.get("codicePadiglione"))) list.add(stand(s.getAsJsonObject(), lang));
                }
                return ok(list);
            }
            case "map-get-update.jsp": {
                final JsonObject image = find(mData.getAsJsonArray("images"), "type", p.get("type"));
                // The first image of the requested type is sent; an unknown or missing type gives
                // NOT_FOUND.
                return image == null ? fail(NOT_FOUND) : ok(image);
            }
            case "image-get-update.jsp":
                return ok(mData.get("images"));
            case "beacongeo-get-list.jsp": {
                // resultCode 0: the "I'm here" feature is on, 1: off; the list comes with both.
                final JsonObject geo = mData.getAsJsonObject("geoBeacons");
                final JsonObject reply = ok(geo.get("list"));
                // addProperty replaces the resultCode 0 that ok set, so the same envelope carries
                // the on/off flag with the list in data.
                reply.addProperty("resultCode", geo.get("imHere").getAsBoolean() ? 0 : 1);
                return reply;
            }
            case "beacon-get-list.jsp":
                return ok(loc(mData.get("beacons"), lang));
            default:
                return null;
        }
    }

    // ------------------------------------------------------------------------------------------ search filters

    /**
     * The filter lists narrow down to what the exhibitors matching the given filters have: community, merchandise
     * (mercId), nation (codNazione), province (sigla), regionName, codicePadiglione, codiceStand, pavstand (stand id).
     */
    private JsonElement filters(String call, Map<String, String> p) {
        final String lang = lang(p);
        // The exhibitors passing every given filter; with no filter parameter all of them match.
        final List<JsonObject> matching = new ArrayList<>();
        for (JsonElement e : mData.getAsJsonArray("exhibitors")) {
            if (matches(e.getAsJsonObject(), p)) matching.add(e.getAsJsonObject());
        }
        // codes, mercIds, nations and provinces are what the matching exhibitors hold, and each
        // list call below narrows to them.
        final List<String> codes = new ArrayList<>(), mercIds = new ArrayList<>(), nations = new ArrayList<>(), provinces = new ArrayList<>();
        for (JsonObject e : matching) {
            codes.add(str(e, "codiceCatalogo"));
            mercIds.addAll(split(str(e, "merchandiseList")));
            nations.add(str(e, "stato"));
            provinces.add(str(e, "provincia"));
        }
        final JsonArray list = new JsonArray();
        switch (call) {
            case "filter-get-pavilion-list.jsp":
                // Every pavilion; filtro marks those holding a matching exhibitor.
                for (JsonElement pav : mData.getAsJsonArray("pavilions")) {
                    final JsonObject pavilion = loc(pav, lang).getAsJsonObject();
                    boolean hit = false;
                    for (JsonElement s : mData.getAsJsonArray("stands")) {
                        // A pavilion is hit when some stand of it lists at least one matching
                        // exhibitor code; disjoint is false as soon as the two lists share one
                        // code.
                        hit |= str(s.getAsJsonObject(), "codicePadiglione").equals(str(pavilion, "codicePadiglione"))
                                && !java.util.Collections.disjoint(split(str(s.getAsJsonObject(), "espositori")), codes);
                    }
                    pavilion.addProperty("filtro", hit);
                    list.add(pavilion);
                }
                return ok(list);
            case "filter-get-stand-list.jsp":
                for (JsonElement s : mData.getAsJsonArray("stands")) {
                    final JsonObject stand = s.getAsJsonObject();
                    // Stands are narrowed by the optional pavilion and must hold a matching
                    // exhibitor; stands with none are left out.
                    if ((p.get("codicePadiglione") == null || str(stand, "codicePadiglione").equals(p.get("codicePadiglione")))
                            && !java.util.Collections.disjoint(split(str(stand, "espositori")), codes)) {
                        list.add(stand(stand, lang));
                    }
                }
                return ok(list);
            case "filter-get-merchandise-list.jsp":
                for (JsonElement m : mData.getAsJsonArray("merchandise")) {
                    // With no filter at all every merchandise item is listed, even one no
                    // exhibitor offers; once any filter is set only the matching exhibitors'
                    // merchandise is.
                    if (onlyLang(p) || mercIds.contains(str(m.getAsJsonObject(), "mercId"))) list.add(merchandise(m.getAsJsonObject(), lang));
                }
                return ok(list);
            case "filter-get-nation-list.jsp":
                for (JsonElement n : mData.getAsJsonArray("nations")) {
                    // Nations are kept by codNazione against the exhibitors' stato, compared
                    // exactly here although the nation filter in matches ignores case.
                    if (nations.contains(str(n.getAsJsonObject(), "codNazione"))) list.add(loc(n, lang));
                }
                return ok(list);
            case "filter-get-region-list.jsp":
            case "filter-get-province-list.jsp": {
                final List<String> regions = new ArrayList<>();
                for (JsonElement pr : mData.getAsJsonArray("provinces")) {
                    // A province counts when some matching exhibitor has its sigla; the province
                    // list sends the data's objects as stored, not localized.
                    if (provinces.contains(str(pr.getAsJsonObject(), "sigla"))) {
                        regions.add(str(pr.getAsJsonObject(), "regione"));
                        if (call.equals("filter-get-province-list.jsp")) list.add(pr);
                    }
                }
                if (call.equals("filter-get-region-list.jsp")) {
                    for (JsonElement r : mData.getAsJsonArray("regions")) {
                        // Regions are those of the kept provinces, matched by the region's nome;
                        // like provinces they go out without localization.
                        if (regions.contains(str(r.getAsJsonObject(), "nome"))) list.add(r);
                    }
                }
                return ok(list);
            }
            default:
                return null;
        }
    }

    private boolean onlyLang(Map<String, String> p) {
        // These are the same filter keys matches reads; lang alone, or no parameter, counts as no
        // filter.
        for (String key : new String[]{"community", "merchandise", "nation", "province", "regionName", "codicePadiglione", "codiceStand", "pavstand"}) {
            if (p.get(key) != null) return false;
        }
        return true;
    }

    /**
     * All given filters must hold at once; a filter that is absent is not checked.
     */
    private boolean matches(JsonObject exhibitor, Map<String, String> p) {
        final String code = str(exhibitor, "codiceCatalogo");
        // Membership in a split list is exact, case included, e.g. community "food" does not match
        // "Food".
        if (p.get("community") != null && !split(str(exhibitor, "communities")).contains(p.get("community"))) return false;
        if (p.get("merchandise") != null && !split(str(exhibitor, "merchandiseList")).contains(p.get("merchandise"))) return false;
        if (p.get("nation") != null && !str(exhibitor, "stato").equalsIgnoreCase(p.get("nation"))) return false;
        if (p.get("province") != null && !str(exhibitor, "provincia").equalsIgnoreCase(p.get("province"))) return false;
        if (p.get("regionName") != null) {
            // The region filter goes through the exhibitor's province: an exhibitor whose province
            // is not in the data never matches a region.
            final JsonObject province = find(mData.getAsJsonArray("provinces"), "sigla", str(exhibitor, "provincia"));
            if (province == null || !str(province, "regione").equalsIgnoreCase(p.get("regionName"))) return false;
        }
        if (p.get("codicePadiglione") != null || p.get("codiceStand") != null || p.get("pavstand") != null) {
            boolean atStand = false;
            for (JsonElement s : mData.getAsJsonArray("stands")) {
                final JsonObject stand = s.getAsJsonObject();
                // The stand conditions must all hold for one and the same stand. Pavilion A with
                // stand code 12 needs a single stand in A coded 12 that lists the exhibitor; a
                // stand in A plus another coded 12 elsewhere does not do.
                atStand |= split(str(stand, "espositori")).contains(code)
                        && (p.get("codicePadiglione") == null || str(stand, "codicePadiglione").equals(p.get("codicePadiglione")))
                        && (p.get("codiceStand") == null || str(stand, "codiceStand").equalsIgnoreCase(p.get("codiceStand")))
                        && (p.get("pavstand") == null || str(stand, "id").equalsIgnoreCase(p.get("pavstand")));
            }
            if (!atStand) return false;
        }
        return true;
    }

    // ------------------------------------------------------------------------------------------ social feed

    /** The Juicer feed: page N (from 1) of the posts, socialPageSize per page; the last page is shorter. */
    private JsonElement socialFeed(Map<String, String> p) {
        final JsonArray all = mData.getAsJsonArray("socialPosts");
        final int limit = mData.get("socialPageSize").getAsInt();
        // A missing page is 1; a non-numeric page reads as -1 and a page of 0 or below is raised
        // to 1.
        final int page = Math.max(1, p.containsKey("page") ? intParam(p, "page") : 1);
        final JsonArray items = new JsonArray();
        // Page N covers indexes (N-1)*limit up to but not including N*limit, cut at the end. With
        // 25 posts and a limit of 10, page 3 gives posts 20 to 24; page 4 gives an empty list.
        for (int i = (page - 1) * limit; i < Math.min(all.size(), page * limit); i++) items.add(all.get(i));
        // The reply nests the page under posts.posts, with the page size and page number beside
        // it.
        final JsonObject posts = new JsonObject();
        posts.add("posts", items);
        posts.addProperty("limitValue", limit);
        posts.addProperty("currentPage", page);
        final JsonObject reply = new JsonObject();
        reply.add("posts", posts);
        return reply;
    }

    // ------------------------------------------------------------------------------------------ images

    /** A PNG for /images/NAME.png: a map image (mapImages) shows its stands or districts, any other a plain tile. */
    private byte[] png(String name) throws IOException {
        // mapImages gives [width, height] for the names that are maps; any other name gets a 64x64
        // tile.
        final JsonArray size = mData.getAsJsonObject("mapImages").getAsJsonArray(name);
        final int width = size == null ? 64 : size.get(0).getAsInt();
        final int height = size == null ? 64 : size.get(1).getAsInt();
        final BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        final Graphics2D g = image.createGraphics();
        // A plain tile's hue comes from the low byte of the name's hash, so the same name always
        // gets the same colour and different names usually differ.
        g.setColor(size == null ? new Color(Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.5f, 0.9f)) : Color.WHITE);
        g.fillRect(0, 0, width, height);
        if (size != null) {
            // Polygon -> label: the districts on the fair map or a pavilion's stands, then the map's hot points.
            final Map<String, String> areas = new LinkedHashMap<>();
            // "fiera" is the overview map: each pavilion group's polygon is labelled with its
            // halls' Italian names joined by ", ".
            if (name.equals("fiera")) {
                for (JsonElement group : mData.getAsJsonArray("pavilionGroups")) {
                    final JsonObject district = loc(group, "IT").getAsJsonObject();
                    final List<String> halls = new ArrayList<>();
                    for (JsonElement child : district.getAsJsonArray("padiglioni")) halls.add(str(child.getAsJsonObject(), "nomePadiglione"));
                    areas.put(str(district, "coordinate"), String.join(", ", halls));
                }
            } else {
                for (JsonElement s : mData.getAsJsonArray("stands")) {
                    // A pavilion map is named "codpad" plus the pavilion code, e.g. codpad7 draws
                    // the stands of pavilion 7.
                    if (name.equals("codpad" + str(s.getAsJsonObject(), "codicePadiglione"))) {
                        areas.put(str(s.getAsJsonObject(), "coordinate"), str(s.getAsJsonObject(), "nomeStand"));
                    }
                }
            }
            // Hot points are keyed "pad_" plus the name without "codpad": codpad7 reads pad_7,
            // fiera reads pad_fiera. A key not in the data draws none.
            final JsonArray hotpoints = mData.getAsJsonObject("hotpoints").getAsJsonArray("pad_" + name.replace("codpad", ""));
            for (JsonElement h : hotpoints == null ? new JsonArray() : hotpoints) {
                // Areas are keyed by their coordinate text, so a hot point on exactly the same
                // polygon as a stand replaces its label while keeping its place in the drawing
                // order.
                areas.put(str(h.getAsJsonObject(), "coord"), str(h.getAsJsonObject(), "link"));
            }
            for (Map.Entry<String, String> area : areas.entrySet()) {
                final Polygon polygon = new Polygon();
                // Coordinates are "x,y;x,y;..." pixel points, e.g. "10,10;100,10;100,50" draws a
                // triangle; a malformed point throws and the request answers 500.
                for (String point : area.getKey().split(";")) {
                    final String[] xy = point.split(",");
                    polygon.addPoint(Integer.parseInt(xy[0].trim()), Integer.parseInt(xy[1].trim()));
                }
                g.setColor(new Color(0xBBDEFB));
                g.fillPolygon(polygon);
                g.setColor(new Color(0x1565C0));
                g.drawPolygon(polygon);
                // The label sits 8 px right and 20 px below the polygon's bounding box corner;
                // areas are drawn in order, so later ones cover earlier ones.
                g.drawString(area.getValue(), polygon.getBounds().x + 8, polygon.getBounds().y + 20);
            }
        }
        // Releases the graphics context before encoding; the pixels stay in the image.
        g.dispose();
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** A one-page PDF for /files/NAME.pdf (tickets, news attachments) showing its name. */
    private static byte[] pdf(String name) {
        // Draws the name in 24-point Helvetica, 72 points from the left and 720 from the bottom of
        // a US Letter page.
        final String text = "BT /F1 24 Tf 72 720 Td (" + name + ") Tj ET";
        final String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        final StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        // The xref table starts with the entry for object 0, the free-list head; each object then
        // gets one line holding its byte offset.
        final StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            // The offset is taken before the object is appended, so it points at the start of "N 0
            // obj"; this is right only because every character is written as one byte.
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        final int xrefOffset = pdf.length();
        // startxref must give the byte offset where the xref table begins, recorded just before it
        // was appended.
        pdf.append(xref).append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xrefOffset).append("\n%%EOF\n");
        // ISO-8859-1 keeps one byte per character, so the offsets counted in chars above are also
        // the byte offsets a PDF reader needs.
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    // ------------------------------------------------------------------------------------------ helpers

    private JsonObject ok(JsonElement data) {
        // The success envelope: resultCode 0 with the payload, which may be JSON null for calls
        // that return nothing.
        final JsonObject result = new JsonObject();
        result.addProperty("resultCode", OK);
        result.add("data", data);
        return result;
    }

    private JsonObject fail(int code) {
        // A failure carries only its code, with no data key.
        final JsonObject result = new JsonObject();
        result.addProperty("resultCode", code);
        return result;
    }

    /** "IT" or "EN" from the lang parameter (IT when absent). */
    private static String lang(Map<String, String> p) {
        // Any value other than EN, case ignored, and a missing lang all give IT.
        return "EN".equalsIgnoreCase(p.get("lang")) ? "EN" : "IT";
    }

    /** A copy of the element where every {"IT":..,"EN":..} pair is replaced by the value for the language. */
    static JsonElement loc(JsonElement e, String lang) {
        if (e.isJsonArray()) {
            final JsonArray copy = new JsonArray();
            for (JsonElement item : e.getAsJsonArray()) copy.add(loc(item, lang));
            return copy;
        }
        if (e.isJsonObject()) {
            final JsonObject o = e.getAsJsonObject();
            // Only an object with exactly the two keys IT and EN counts as a translation pair; one
            // with a third key is copied field by field. With EN,
            // {"titolo":{"IT":"Ciao","EN":"Hi"}} becomes {"titolo":"Hi"}.
            if (o.size() == 2 && o.has("IT") && o.has("EN")) return o.get(lang.toUpperCase()).deepCopy();
            final JsonObject copy = new JsonObject();
            for (Map.Entry<String, JsonElement> entry : o.entrySet()) copy.add(entry.getKey(), loc(entry.getValue(), lang));
            return copy;
        }
        // Primitives and nulls are copied too, so the whole result is new and callers may add to
        // it without touching mData.
        return e.deepCopy();
    }

    /** The first object of the array whose key has the given value (as text), or null. */
    private static JsonObject find(JsonArray array, String key, String value) {
        // A null value finds nothing, so a missing parameter gives null instead of matching an
        // object whose key is absent.
        if (value == null) return null;
        for (JsonElement e : array) {
            // Comparing through str lets a numeric field match its text, e.g. id 5 matches "5".
            if (value.equals(str(e.getAsJsonObject(), key))) return e.getAsJsonObject();
        }
        return null;
    }

    private static String str(JsonObject o, String key) {
        final JsonElement e = o.get(key);
        // A missing key and a JSON null both read as "", so callers can call equals or split on
        // the result without a null check.
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** The items of a "a|b" or "a,b" list. */
    private static List<String> split(String list) {
        final List<String> items = new ArrayList<>();
        if (list == null) return items;
        // Both | and , separate items, and items are trimmed with blanks dropped: "a| b,,c" gives
        // ["a","b","c"].
        for (String item : list.split("[|,]")) {
            if (!item.trim().isEmpty()) items.add(item.trim());
        }
        return items;
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static int intParam(Map<String, String> p, String key) {
        try {
            // Integer.parseInt(null) also throws NumberFormatException, so a missing parameter
            // gives -1 like a non-numeric one.
            return Integer.parseInt(p.get(key));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private int nextId() {
        // One counter for users, appointments and vCards, so their ids never repeat among
        // themselves: 10000, 10001 and so on in creation order.
        return mNextId++;
    }

    private JsonObject userByName(String username) {
        if (username == null) return null;
        for (JsonObject u : mUsers) {
            // Usernames are matched ignoring case after trimming the given one, as register checks
            // before adding a user.
            if (str(u, "username").equalsIgnoreCase(username.trim())) return u;
        }
        return null;
    }

    private String newToken(JsonObject user) {
        // A random UUID; it is added to mTokens, which holds every token issued since start.
        final String token = UUID.randomUUID().toString();
        mTokens.put(token, user);
        return token;
    }

    /** The user as the app receives it: no password or personal lists, the token when just logged in. */
    private static JsonObject publicUser(JsonObject user, String token) {
        final JsonObject copy = user.deepCopy();
        for (String key : PRIVATE_USER) copy.remove(key);
        // A token is added only for a login; register passes null and sends none.
        if (token != null) copy.addProperty("token", token);
        return copy;
    }

    static String md5(String text) {
        try {
            final StringBuilder hex = new StringBuilder();
            // The digest is written as lowercase hex, two digits per byte (%02x shows a negative
            // byte as its unsigned value), 32 characters in all.
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> query(String rawQuery) {
        final Map<String, String> params = new HashMap<>();
        if (rawQuery == null) return params;
        for (String pair : rawQuery.split("&")) {
            final int eq = pair.indexOf('=');
            if (eq > 0) {
                // URLDecoder turns + into a space and %XX into characters; a pair with no = or
                // with nothing before it is skipped.
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        // The exact body length is sent as the content length, so the client knows where the reply
        // ends.
        exchange.sendResponseHeaders(status, body.length);
        // Closing the response stream ends the exchange.
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
