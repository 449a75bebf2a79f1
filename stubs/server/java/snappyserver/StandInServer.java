/*
 * Stand-in for the passenger app's own backend, which cannot be had (see README). A plain JDK HTTP
 * server on 127.0.0.1:7007 that keeps riders, tokens, photos and trips in memory and answers every
 * endpoint the app calls (the hex ids that aesutility.properties points here), computing each
 * answer from the request and from its data files in resources/snappyserver/ (places, promo codes,
 * fares and booking config, drivers with their vehicles). Only 200 and 400 {"E":n} answers, but
 * a test may put a gateway in front of it (gateway) that answers every request with an HTML page.
 *
 * No driver app runs here, so the drivers' side is a plain command:
 *   POST /driver/<accept|arrive|start|finish|cancel|show>?rider=<rider's email>
 * or StandInServer.driver(action, email) from a test. A booking waits (acceptWaitMillis) for the
 * driver's accept; arrive leaves an "I'm here" notice for the next event poll; events then report
 * the trip's new state.
 */
package snappyserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.time.DateTimeException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * All mutable state below is guarded by one lock. Request threads block on it only briefly, except
 * for a booking, which waits on it for the driver's accept and releases it while waiting so that
 * other requests can proceed.
 */
public final class StandInServer {

    /**
     * Only the loopback address at this port is used, so start() fails with an
     * UncheckedIOException when another process already holds 7007, and call() and the driver
     * commands reach the server only here.
     */
    public static final int PORT = 7007;
    /** The token header keeps the hex name the app gives it (AESUtility returns it unchanged). */
    public static final String TOKEN_HEADER = "56B3E6E8D432FB7116AFDDF90D48D1F9";
    /** How long a booking waits for the driver's accept before it answers E=18. */
    public static volatile long acceptWaitMillis = 60_000;
    /** How long a finished trip keeps reporting event Type 3 (for at least two polls). */
    public static volatile long finishWindowMillis = 15_000;
    /** A gateway in front of the server: while not 0, every request gets this status and an HTML page. */
    public static volatile int gateway;

    private static final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    /**
     * Every trip date, start and end comes from now() in this form, and history parses trip dates
     * back with it.
     */
    private static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    /**
     * The Start and End of a history request must include seconds; a value without them makes
     * parse throw DateTimeException, which is answered with E=0.
     */
    private static final DateTimeFormatter SECOND = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /**
     * A booking and the driver's accept both wait on this monitor, so every change that can end
     * such a wait (accept, cancel, reset, driver command) is followed by notifyAll.
     */
    private static final Object lock = new Object(); // guards everything below
    private static HttpServer http;

    private static List<Place> places;
    private static Map<String, Double> promos;
    private static Fares fares;
    private static List<Driver> drivers;
    /**
     * The Email kept on the Rider keeps the case given at sign-up, and every lookup here trims and
     * lower-cases first.
     */
    private static final Map<String, Rider> riders = new HashMap<>(); // by lower-case email
    /**
     * Each login adds a new random token and old ones are never removed, so one rider may hold
     * several working tokens until reset.
     */
    private static final Map<String, Rider> tokens = new HashMap<>();
    /**
     * Avatars are stored here at upload; driver and vehicle placeholders are added the first time
     * they are asked for.
     */
    private static final Map<String, byte[]> photos = new HashMap<>(); // by relative path
    /**
     * Bookings are kept in order. rate, history and the "show" command scan from the end to find
     * the newest first. A dropped booking is removed from this list.
     */
    private static final List<Trip> trips = new ArrayList<>();
    private static int riderIds, tripIds; // never reset, so paths and codes stay new

    // ---------------------------------------------------------------- start, reset, main

    /** Starts the server once per class loader; later calls do nothing. */
    public static void start() {
        // The synchronized check makes two first calls start a single server. load runs before
        // listening, so the first request already sees the data files.
        synchronized (lock) {
            if (http != null) return;
            load();
            try {
                // A backlog of 0 leaves the queue length to the system default.
                http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
            } catch (IOException e) {
                throw new UncheckedIOException("cannot listen on 127.0.0.1:" + PORT, e);
            }
            http.createContext("/", StandInServer::serve);
            // Each request gets its own thread from this pool. A booking blocks its thread for up
            // to acceptWaitMillis, so a single thread would also hold back the driver's accept
            // that ends the wait. The threads are daemons, so they do not keep the JVM alive.
            http.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stand-in-server");
                t.setDaemon(true);
                return t;
            }));
            http.start();
        }
    }

    /** Forgets riders, tokens, photos and trips, and reloads the data files. */
    public static void reset() {
        synchronized (lock) {
            // Marking waiting bookings -1 before the lists are cleared lets the woken booking
            // threads skip drop and answer E=18 once reset releases the lock.
            for (Trip t : trips) if (t.Status == 0) t.Status = -1; // a waiting booking answers E=18
            gateway = 0;
            lock.notifyAll();
            riders.clear();
            tokens.clear();
            photos.clear();
            trips.clear();
            // load builds new Driver objects, so positions, ratings and busy flags return to the
            // data files' values.
            load();
        }
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("stand-in server listening on http://127.0.0.1:" + PORT + "/");
        // The server threads are daemons, so main must block forever on its own thread to keep the
        // process running.
        Thread.currentThread().join();
    }

    /** The drivers' side: returns the answer body (the trip as the server holds it, or {"E":n}). */
    public static String driver(String action, String riderEmail) {
        try {
            // A Fail becomes an {"E":n} string rather than an exception; any other runtime
            // exception reaches the caller.
            return gson.toJson(driverCommand(action, riderEmail));
        } catch (Fail f) {
            return gson.toJson(map("E", f.e));
        }
    }

    /** The operator's side: sets a rider's account Status, which details report (3 active, else disabled). */
    public static void riderStatus(String riderEmail, int status) {
        synchronized (lock) {
            riders.get(riderEmail.trim().toLowerCase(Locale.ROOT)).Status = status;
        }
    }

    /** Sends one request to this server over HTTP, as the app does; answers {status, body}. */
    public static String[] call(String method, String path, String token, String json) throws IOException {
        // The path has no leading slash, e.g. "photos/avatars/r1_1.jpg".
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + PORT + "/" + path).openConnection();
        c.setRequestMethod(method);
        if (token != null) c.setRequestProperty(TOKEN_HEADER, token);
        if (json != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(json.getBytes(UTF_8));
            }
        }
        int code = c.getResponseCode();
        // HttpURLConnection's input stream throws for codes of 400 and above, so those bodies,
        // gateway pages included, are read from the error stream.
        try (InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream()) {
            return new String[]{String.valueOf(code), new String(in.readAllBytes(), UTF_8)};
        }
    }

    // ---------------------------------------------------------------- routing

    private interface Handler {
        /**
         * For routes without a token, rider is null; for GET routes, body is null.
         */
        Object handle(Rider rider, JsonObject body) throws InterruptedException;
    }

    private static final class Route {
        /**
         * The accepted methods are space-separated and matched with contains, so "POST PUT"
         * accepts both.
         */
        final String methods;
        final boolean token;
        final Handler handler;

        Route(String methods, boolean token, Handler handler) {
            this.methods = methods;
            this.token = token;
            this.handler = handler;
        }
    }

    /**
     * Each route is keyed by the request path without its leading slash.
     */
    private static final Map<String, Route> routes = new HashMap<>();

    static {
        // SnappyLoginForTokenService
        routes.put("59F36DD3A53DC0D004176099FBA5B004F7448AEB80DDCB3A4F4B9B68DC30CAD6", new Route("POST", false, StandInServer::login));
        // SnappyRegistrationService
        routes.put("59F36DD3A53DC0D004176099FBA5B004318FF7A14A9968AC2D42AF18EE4D2BE51503618C60C2CC25EE9E11A276FC992B", new Route("POST PUT", false, StandInServer::signUp));
        // SnappyForgotPasswordService
        routes.put("59FB0A74796A33F196E6FBCC50340362BF16D5445F19A75C064F28B3D639EA54", new Route("POST", false, StandInServer::forgotPassword));
        // SnappyRiderDetailsService
        routes.put("59F36DD3A53DC0D004176099FBA5B00467DF7A79847F3A24C95AEDF586577B7F61ADD28F24BE4E5A307DF0566EBB565A", new Route("GET", true, (r, b) -> details(r)));
        // SnappyChangePasswordService
        routes.put("59F38AC7295157A95F0E2C9451406FA97DD866C81C8678C3C3161CC764CCD1C701DD50A54D6B52A9F41F42B2861A27AA", new Route("PUT", true, StandInServer::changePassword));
        // SnappyChangeAvatarService
        routes.put("59F36DD3A53DC0D004176099FBA5B0041ECDC856C6BD261FD37D40562CA336DEF65420825D367A2194C41C232CB59A92", new Route("PUT", true, StandInServer::changeAvatar));
        // SnappyRiderBookConfigService
        routes.put("59F36DD3A53DC0D004176099FBA5B004C75EFB46E10D1E567FEABFBC8D24EC9938020C6DB1A57C526742740C43F046C6", new Route("GET", true, StandInServer::bookConfig));
        // SnappyAutoCompletePlacesService
        routes.put("59F36DD3A53DC0D004176099FBA5B00478917EE7B36CA9AA3EF09A225AE016C70F5626AED24752BD1E44E34D03AEA6B4", new Route("POST", true, StandInServer::searchPlaces));
        // SnappyRiderGeoService
        routes.put("59F36DD3A53DC0D004176099FBA5B004381580BD8F52A49856EEE974567799500CC8EE72A457C3AAA35F79627FD13728", new Route("POST", true, StandInServer::placeToPoint));
        // SnappyRiderGetAddressService
        routes.put("59F36DD3A53DC0D004176099FBA5B004DF497D2C26BCB4E750684C1B2236D818C43644FEC85471639B11CA40520A2323", new Route("POST", true, StandInServer::pointToAddress));
        // SnappyRiderPriceCheckDirectionService
        routes.put("59F36DD3A53DC0D004176099FBA5B00483D7AD8D4A85DFF21498DE7F6F2967537F0F7F476C3B528BD74661987078EB85", new Route("POST", true, StandInServer::checkPrice));
        // SnappyPromoCodeService
        routes.put("59F36DD3A53DC0D004176099FBA5B0047258B8C18FD2C90EA3854ABCBED0C567B2F279F583FFE234CB07B6B64C76ACB4", new Route("POST", true, StandInServer::promoCode));
        // SnappyRiderBookDelService
        routes.put("59F36DD3A53DC0D004176099FBA5B004C75EFB46E10D1E567FEABFBC8D24EC99777E557413A5DEB694DE071AA0680D16", new Route("POST", true, StandInServer::book));
        // SnappyRiderEventService
        routes.put("59F36DD3A53DC0D004176099FBA5B00499262F032E1973B3FA0F00E6E7F4EE2C3D59C9ED208E7C7B115CBCF819E899B8", new Route("POST", true, StandInServer::event));
        // SnappyRiderCancelService
        routes.put("59F36DD3A53DC0D004176099FBA5B004412D2D7AD33B2F2439D083321D1DEC71D1C3DD0BCB67B5EF29BC6A6F8F696F25", new Route("PUT", true, StandInServer::cancel));
        // SnappyRiderSendMessageService
        routes.put("59F36DD3A53DC0D004176099FBA5B0048ADAE8D31DBC691C6B30C5C78BBC4AA80D4687BC87C19F26682594AA78C73C1F", new Route("PUT", true, StandInServer::messageDriver));
        // SnappyRatingDriverService
        routes.put("59F36DD3A53DC0D004176099FBA5B004685BB30BE2FE899B705A1780AD26F35A7EC7649D5C151142C673A4FA96E447C7", new Route("POST", true, StandInServer::rate));
        // SnappyRiderTripHistoryService
        routes.put("59F36DD3A53DC0D004176099FBA5B004F26D16A92BA7A48B580AD81BF8BA02AEB229CAF660FF16C8487F28989AF1D66C", new Route("POST", true, StandInServer::history));
    }

    /** A 400 answer {"E":e}. */
    private static final class Fail extends RuntimeException {
        final int e;

        Fail(int e) {
            // No stack trace is captured and suppression is off, since a Fail only carries an
            // answer code up to serve.
            super("E=" + e, null, false, false);
            this.e = e;
        }
    }

    private static void serve(HttpExchange ex) throws IOException {
        int status = 200;
        String type = "application/json";
        byte[] out;
        try {
            // The substring drops the leading '/', so paths compare with the route keys as stored.
            String path = ex.getRequestURI().getPath().substring(1);
            // The gateway is checked first, so while it is set even photo and driver paths get the
            // HTML page.
            if (gateway != 0) {
                status = gateway;
                type = "text/html";
                out = "<html><body><h1>Gateway</h1></body></html>".getBytes(UTF_8);
            } else if (path.startsWith("photos/")) {
                out = photo(path.substring("photos/".length()));
                type = "image/jpeg";
            } else if (path.startsWith("driver/")) {
                // A driver command over HTTP accepts any method and needs no token. The action is
                // the rest of the path, e.g. "driver/accept?rider=a%40b.com".
                out = json(driverCommand(path.substring("driver/".length()), query(ex, "rider")));
            } else {
                Route route = routes.get(path);
                // An unknown path, or a method the route does not list, answers E=0.
                if (route == null || !route.methods.contains(ex.getRequestMethod())) throw new Fail(0);
                Rider rider = route.token ? rider(ex.getRequestHeaders().getFirst(TOKEN_HEADER)) : null;
                // Only routes that are exactly "GET" skip reading the body. The token is checked
                // before the body is parsed, so a bad token answers E=1 or E=2 whatever the body
                // holds.
                out = json(route.handler.handle(rider, route.methods.equals("GET") ? null : body(ex)));
            }
        } catch (Fail f) {
            status = 400;
            out = json(map("E", f.e));
        } catch (JsonParseException | IllegalStateException | UnsupportedOperationException
                 | IllegalArgumentException | DateTimeException e) {
            status = 400; // a body the server cannot read
            out = json(map("E", 0));
        } catch (RuntimeException | InterruptedException e) {
            e.printStackTrace();
            status = 400;
            out = json(map("E", 99));
        }
        // The length is fixed from the finished body, so the headers can only be sent after the
        // answer is complete.
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(out);
        }
    }

    private static Rider rider(String token) {
        // A missing or empty token header answers E=1, and an unknown token answers E=2.
        if (token == null || token.isEmpty()) throw new Fail(1);
        synchronized (lock) {
            Rider r = tokens.get(token);
            if (r == null) throw new Fail(2);
            return r;
        }
    }

    // ---------------------------------------------------------------- riders

    private static Object signUp(Rider none, JsonObject b) {
        // Missing or blank fields fail with E=0 before anything else is checked.
        String first = need(b, "FirstName"), last = need(b, "LastName"), email = need(b, "Email").trim();
        String password = need(b, "Password"), birth = need(b, "BirthDate");
        // Only parsed to check it is an ISO date (yyyy-MM-dd); otherwise DateTimeException answers
        // E=0. The text is stored as sent.
        LocalDate.parse(birth);
        long min = field(b, "Min").getAsLong();
        // The number must have exactly 12 characters in decimal, e.g. 100000000000. A leading zero
        // in the JSON number is lost, and a minus sign counts as a character, so such values fail
        // with E=4.
        if (String.valueOf(min).length() != 12) throw new Fail(4);
        String photo = str(b, "Photo");
        // Decoding happens before the lock. Bad Base64 answers E=0, and a photo that decodes to
        // nothing answers E=4.
        byte[] jpeg = photo == null || photo.isEmpty() ? null : jpeg(photo);
        synchronized (lock) {
            // The email is checked before the number, so a request that clashes on both answers
            // E=6, not E=5.
            if (riders.containsKey(email.toLowerCase(Locale.ROOT))) throw new Fail(6);
            for (Rider x : riders.values()) if (x.Min == min) throw new Fail(5);
            Rider r = new Rider();
            // Ids are taken only after every check passes, so a failed sign-up uses no id. Id 7
            // gives the code "R00007".
            r.id = ++riderIds;
            r.FirstName = first;
            r.LastName = last;
            r.Email = email;
            r.Password = password;
            r.BirthDate = birth;
            r.Min = min;
            r.Code = String.format("R%05d", r.id);
            r.Photo = jpeg == null ? "" : storeAvatar(r, jpeg);
            riders.put(email.toLowerCase(Locale.ROOT), r);
            // details takes the lock again, which is fine because Java monitors are reentrant.
            return details(r);
        }
    }

    private static Object login(Rider none, JsonObject b) {
        String email = need(b, "Email"), password = need(b, "Password");
        // A Level other than 4 answers E=0 before the rider is looked up.
        if (field(b, "Level").getAsInt() != 4) throw new Fail(0);
        synchronized (lock) {
            Rider r = riders.get(email.trim().toLowerCase(Locale.ROOT));
            // An unknown email and a wrong password both answer E=8. The email is matched ignoring
            // case and the password exactly.
            if (r == null || !r.Password.equals(password)) throw new Fail(8);
            // A random UUID without dashes gives a 32-character hex token.
            String token = UUID.randomUUID().toString().replace("-", "");
            tokens.put(token, r);
            return map("Token", token);
        }
    }

    /** No mail can go out from here: the request is only checked against the rider's email and mobile. */
    private static Object forgotPassword(Rider none, JsonObject b) {
        String email = need(b, "Email");
        long min = field(b, "Min").getAsLong();
        synchronized (lock) {
            Rider r = riders.get(email.trim().toLowerCase(Locale.ROOT));
            if (r == null || r.Min != min) throw new Fail(8);
            // The answer carries the email as stored, in its sign-up case.
            return map("Email", r.Email);
        }
    }

    /**
     * Distance and Amount add up completed trips (Status 3) only. For example, completed trips of
     * 3 and 5 km with nets 120.5 and 80 give Distance 8.0 and Amount 200.5.
     */
    private static Object details(Rider r) {
        synchronized (lock) {
            double km = 0, spent = 0;
            for (Trip t : trips) {
                if (t.rider == r && t.Status == 3) {
                    km += t.price.distance;
                    spent += t.price.net;
                }
            }
            return map("LastName", r.LastName, "FirstName", r.FirstName, "BirthDate", r.BirthDate, "Email", r.Email,
                    "Photo", r.Photo, "Code", r.Code, "Min", r.Min, "Distance", (float) km, "Amount", (float) spent,
                    "Status", r.Status);
        }
    }

    private static Object changePassword(Rider r, JsonObject b) {
        String password = need(b, "Password");
        synchronized (lock) {
            // The current password is not asked for; the answer is an empty object.
            r.Password = password;
        }
        return map();
    }

    private static Object changeAvatar(Rider r, JsonObject b) {
        // The new image gets a new path, and the earlier upload stays reachable at its old path.
        byte[] jpeg = jpeg(need(b, "Image"));
        synchronized (lock) {
            r.Photo = storeAvatar(r, jpeg);
            return map("Photo", r.Photo);
        }
    }

    /** Base64 as the app sends it (Android's DEFAULT wraps lines). */
    private static byte[] jpeg(String base64) {
        // Whitespace is removed first because Java's basic decoder rejects the line breaks Android
        // inserts. The bytes are not checked to be a JPEG.
        byte[] bytes = Base64.getDecoder().decode(base64.replaceAll("\\s", ""));
        if (bytes.length == 0) throw new Fail(4);
        return bytes;
    }

    /** Every upload gets a new path, so the app's image cache never shows an old one. */
    private static String storeAvatar(Rider r, byte[] jpeg) {
        // A rider's third upload, for rider id 2, is stored as "avatars/r2_3.jpg". Callers hold
        // the lock while the counter and map change.
        String path = "avatars/r" + r.id + "_" + (++r.photos) + ".jpg";
        photos.put(path, jpeg);
        return path;
    }

    private static byte[] photo(String path) {
        synchronized (lock) {
            byte[] jpeg = photos.get(path);
            // Placeholders are made only for the paths that load gave to drivers and vehicles. Any
            // other unknown path answers E=8 as JSON, since serve sets the image type only after a
            // photo is returned.
            if (jpeg == null && (path.startsWith("drivers/") || path.startsWith("vehicles/"))) {
                for (Driver d : drivers) {
                    if (path.equals(d.photo) || path.equals(d.Vehicle.photo)) {
                        jpeg = placeholder(path);
                        photos.put(path, jpeg);
                    }
                }
            }
            if (jpeg == null) throw new Fail(8);
            return jpeg;
        }
    }

    /** Drivers and vehicles have no pictures here: one solid square each. */
    private static byte[] placeholder(String path) {
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        // The hue comes from the low 8 bits of the path's hash, so the same path always gets the
        // same colour. Saturation and brightness are fixed.
        Color color = Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.45f, 0.75f);
        for (int x = 0; x < 96; x++) for (int y = 0; y < 96; y++) image.setRGB(x, y, color.getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "jpg", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- places, fares, promo codes

    private static Object searchPlaces(Rider r, JsonObject b) {
        // The match is a case-insensitive substring search after trimming. Fewer than 3 characters
        // answers E=4, no match answers E=8, and the results keep the data file's order.
        String q = need(b, "Q").trim().toLowerCase(Locale.ROOT);
        if (q.length() < 3) throw new Fail(4);
        List<Object> found = new ArrayList<>();
        for (Place p : places) {
            if (p.Place.toLowerCase(Locale.ROOT).contains(q)) found.add(map("Pid", p.Pid, "Place", p.Place));
        }
        if (found.isEmpty()) throw new Fail(8);
        return found;
    }

    private static Object placeToPoint(Rider r, JsonObject b) {
        String pid = need(b, "Pid");
        for (Place p : places) {
            // The first place with an equal Pid wins; none answers E=8.
            if (p.Pid.equals(pid)) return map("Lat", p.Lat, "Lng", p.Lng, "Place", p.Place);
        }
        throw new Fail(8);
    }

    private static Object pointToAddress(Rider r, JsonObject b) {
        double lat = num(b, "Lat"), lng = num(b, "Lng");
        Place nearest = null;
        for (Place p : places) {
            // This is a linear scan by great-circle distance; on a tie the earlier place in the
            // file is kept.
            if (nearest == null || km(lat, lng, p.Lat, p.Lng) < km(lat, lng, nearest.Lat, nearest.Lng)) nearest = p;
        }
        return map("Result", nearest.Place);
    }

    private static Object bookConfig(Rider r, JsonObject b) {
        // An Attempt of 0 or below in the file is answered as 1.
        return map("Attempt", Math.max(1, fares.Attempt), "Interval", fares.Interval);
    }

    private static Object promoCode(Rider r, JsonObject b) {
        String code = str(b, "Code");
        // A blank code answers E=29, an unknown code E=27 and an already used code E=28. The code
        // is echoed trimmed, in the case sent.
        if (code == null || code.trim().isEmpty()) throw new Fail(29);
        return map("Discount", promo(r, code.trim()), "Code", code.trim());
    }

    private static double promo(Rider r, String code) {
        synchronized (lock) {
            Double discount = promos.get(code.toUpperCase(Locale.ROOT));
            if (discount == null) throw new Fail(27);
            // A code counts as used only once a trip that applied it is finished, so checking a
            // price with it again before then still passes.
            if (r.usedPromos.contains(code.toUpperCase(Locale.ROOT))) throw new Fail(28);
            return discount;
        }
    }

    private static Object checkPrice(Rider r, JsonObject b) {
        Price p = price(r, b);
        Map<String, Object> trip = map("Service", p.service, "Payment", 0, "Distance", p.distance,
                "Duration", p.minutes, "Surge", p.surgeRate, "Gpoints", p.gpoints, "PromoCode", p.promoCode,
                "IsPromo", p.promo > 0, "IsDiscount", false, "Discount", false, "Financial", p.financial);
        // Distance and Duration are sent as doubles at the top level, but as whole numbers inside
        // Trip.
        return map("Amount", p.net, "Distance", (double) p.distance, "Duration", (double) p.minutes,
                "Surge", p.surgeRate, "Gpoints", p.gpoints, "Trip", trip, "Financial", p.financial);
    }

    /** The fare of a route from the per-service table: base, per km, per minute, surge, promo. */
    private static Price price(Rider r, JsonObject b) {
        Price p = new Price();
        // A service number missing from fares.json answers E=0.
        p.service = field(b, "Service").getAsInt();
        Fare fare = fares.Services.get(String.valueOf(p.service));
        if (fare == null) throw new Fail(0);
        JsonObject o = obj(b, "Orig"), d = obj(b, "Dest");
        p.from = new double[]{num(o, "Lat"), num(o, "Lng")};
        p.to = new double[]{num(d, "Lat"), num(d, "Lng")};
        // A point at exactly 0,0 counts as not set and answers E=30, as does a route under 50 m.
        if (p.from[0] == 0 && p.from[1] == 0 || p.to[0] == 0 && p.to[1] == 0) throw new Fail(30);
        double km = km(p.from[0], p.from[1], p.to[0], p.to[1]);
        if (km < 0.05) throw new Fail(30);
        String code = str(b, "PromoCode");
        p.promoCode = code == null ? "" : code.trim();
        // The promo is checked before any price step, so an unknown or used code makes the whole
        // check fail with E=27 or E=28.
        double discount = p.promoCode.isEmpty() ? 0 : promo(r, p.promoCode);
        // Take 4.3 km with Base 40, PerKm 12, PerMin 2, Surge 0.2 and Speed 30. Distance is 5 km
        // (rounded up) and minutes ceil(8.6) = 9. The distance charge is 51.6, time 18, amount
        // 109.6, surge 21.92 and gross 131.52. A 50 promo gives net 81.52; a 200 promo is capped
        // at gross, giving net 0.
        p.distance = (long) Math.ceil(km);
        p.minutes = minutes(km);
        p.surgeRate = fare.Surge;
        // The route is cut into one segment per whole km, at most 10. A 25 km route gives 11
        // points.
        p.gpoints = polyline(p.from, p.to, (int) Math.min(10, p.distance));
        // Surge is a rate added on top of the amount, so a Surge of 0 adds nothing.
        double distance = cents(fare.PerKm * km), duration = cents(fare.PerMin * p.minutes);
        double amount = cents(fare.Base + distance + duration);
        double surge = cents(amount * fare.Surge);
        double gross = cents(amount + surge);
        p.promo = Math.min(discount, gross);
        p.net = cents(gross - p.promo);
        p.financial = map("Base", fare.Base, "Distance", distance, "Duration", duration, "Amount", amount,
                "Discount", 0.0, "Gross", gross, "Surge", surge, "Promo", p.promo, "Net", p.net,
                "TripPromoCodeAmount", p.promo);
        return p;
    }

    private static int minutes(double km) {
        // Speed is in km per hour: 4.3 km at 30 takes ceil(8.6) = 9 minutes. Anything of 50 m or
        // more takes at least 1 minute, which is why a driver within 50 m shows an ETA of 0.
        return km < 0.05 ? 0 : (int) Math.max(1, Math.ceil(km / fares.Speed * 60));
    }

    // ---------------------------------------------------------------- trips

    private static Object book(Rider r, JsonObject b) throws InterruptedException {
        // The price and every body field are checked before the lock, so a bad request fails
        // without touching drivers or trips.
        Price p = price(r, b);
        JsonObject o = obj(b, "Orig"), d = obj(b, "Dest"), dtls = obj(b, "Dtls");
        Trip t = new Trip();
        t.rider = r;
        t.price = p;
        t.origName = need(o, "Name");
        t.destName = need(d, "Name");
        t.destPid = str(d, "Pid");
        t.contactName = need(dtls, "ContactName");
        t.contactNumber = field(dtls, "ContactNumber").getAsLong();
        t.noteToRider = str(dtls, "NoteToRider") == null ? "" : str(dtls, "NoteToRider");
        // The key is spelled as the app sends it; when it is missing, the charge is 0.
        t.receiverCharge = dtls.has("RecieverCharge") ? dtls.get("RecieverCharge").getAsInt() : 0;
        t.notes = str(b, "Notes") == null ? "" : str(b, "Notes");
        t.payment = b.has("Payment") ? b.get("Payment").getAsInt() : 0;
        synchronized (lock) {
            // Only a booking that is waiting, accepted or on its way blocks a new one, with E=16.
            // A completed or cancelled trip whose end has not yet been polled does not.
            if (r.trip != null && r.trip.Status >= 0 && r.trip.Status <= 2) throw new Fail(16);
            Driver driver = null;
            // The nearest free driver of the same service is chosen by current position. If there
            // is none, the answer is E=18 at once, without waiting.
            for (Driver x : drivers) {
                if (!x.busy && x.Service == p.service
                        && (driver == null || km(x.lat, x.lng, p.from[0], p.from[1]) < km(driver.lat, driver.lng, p.from[0], p.from[1]))) {
                    driver = x;
                }
            }
            if (driver == null) throw new Fail(18);
            // The driver is marked busy before the wait, so a concurrent booking cannot take the
            // same driver.
            driver.busy = true;
            t.driver = driver;
            t.id = ++tripIds;
            t.Code = String.format("SC%06d", t.id);
            t.date = t.start = now();
            r.trip = t;
            trips.add(t);
            // This wakes a driver accept that is already waiting for this booking to appear.
            lock.notifyAll();
            long until = System.currentTimeMillis() + acceptWaitMillis;
            // The remaining time is recomputed after each wake, since notifyAll also fires for
            // other trips. If woken after 20 s of a 60 s wait, the loop waits 40 s more. wait
            // releases the lock, which lets accept and cancel run.
            for (long left = acceptWaitMillis; t.Status == 0 && left > 0; left = until - System.currentTimeMillis()) {
                lock.wait(left);
            }
            // A booking still waiting when time runs out is dropped, which frees the driver and
            // removes it from the list.
            if (t.Status == 0) drop(t);
            // Any state other than accepted (dropped by cancel or reset, or already cancelled)
            // answers E=18.
            if (t.Status != 1) throw new Fail(18);
            return payload(t, 1);
        }
    }

    private static Object event(Rider r, JsonObject b) {
        num(b, "Lat");
        num(b, "Lng");
        synchronized (lock) {
            Trip t = r.trip;
            // No trip, or a booking still waiting for accept, is reported as Type 0.
            if (t == null || t.Status <= 0) return map("Type", 0);
            if (t.Status == 1) {
                // Each poll moves the driver a third closer to the pickup until arrive has placed
                // the driver there.
                if (!t.arrived) t.driver.moveToward(t.price.from);
                Map<String, Object> m = payload(t, 1);
                // The notice is delivered once, on the first poll after arrive, and then cleared.
                if (t.notice != null) {
                    m.put("Notice", List.of(map("Type", 1, "Message", t.notice, "Date", t.noticeDate)));
                    t.notice = null;
                }
                return m;
            }
            if (t.Status == 2) {
                t.driver.moveToward(t.price.to);
                return payload(t, 2);
            }
            // A completed trip answers Type 3 while fewer than two polls have seen it or the
            // finish window has not passed. With a 15 s window and polls every 5 s starting at the
            // finish, the polls at 0, 5 and 10 s get Type 3, and the poll at 15 s gets Type 0.
            if (t.Status == 3 && (t.polls < 2 || System.currentTimeMillis() - t.endedAt < finishWindowMillis)) {
                t.polls++;
                return payload(t, 3);
            }
            // A cancelled trip answers Type 4 once.
            if (t.Status == 4 && t.polls == 0) {
                t.polls++;
                return payload(t, 4);
            }
            // Once the end has been reported, the trip is let go, so later polls answer Type 0.
            r.trip = null;
            return map("Type", 0);
        }
    }

    private static Object cancel(Rider r, JsonObject b) {
        // Reason must be present, else E=0. No active trip answers E=21, and a trip already under
        // way answers E=24.
        int reason = field(b, "Reason").getAsInt();
        String message = str(b, "Message");
        synchronized (lock) {
            Trip t = active(r);
            if (t.Status == 2) throw new Fail(24);
            // Cancelling a booking that is still waiting drops it and answers Status -1; the woken
            // booking request then answers E=18.
            if (t.Status == 0) {
                drop(t);
            } else {
                // An accepted trip becomes cancelled but stays on the rider, so the next event
                // poll reports Type 4.
                end(t, 4);
                t.reason = reason;
                t.cancelMessage = message;
            }
            lock.notifyAll();
            return map("Code", t.Code, "Status", t.Status);
        }
    }

    private static Object messageDriver(Rider r, JsonObject b) {
        String message = need(b, "Message");
        // Messages longer than 64 characters answer E=4. They are allowed only once accepted:
        // while waiting the answer is E=21, and on the trip E=24.
        if (message.length() > 64) throw new Fail(4);
        synchronized (lock) {
            Trip t = active(r);
            if (t.Status == 0) throw new Fail(21);
            if (t.Status == 2) throw new Fail(24);
            Map<String, Object> m = map("Message", message, "Date", now());
            // Messages are kept on the trip and shown only in the driver command answers.
            t.messages.add(m);
            return m;
        }
    }

    /** The app sends no trip id: the rider's latest completed trip not yet rated. */
    private static Object rate(Rider r, JsonObject b) {
        int rate = field(b, "Rate").getAsInt();
        // A rate outside 1..5 answers E=0, and no unrated completed trip answers E=8.
        if (rate < 1 || rate > 5) throw new Fail(0);
        synchronized (lock) {
            for (int i = trips.size() - 1; i >= 0; i--) {
                Trip t = trips.get(i);
                if (t.rider == r && t.Status == 3 && t.rate == 0) {
                    t.rate = rate;
                    t.rateMessage = str(b, "Message");
                    Driver d = t.driver;
                    // This is a running average rounded to two decimals. Rating 4.5 over 10
                    // ratings plus a 3 gives 48/11 = 4.3636, stored as 4.36 with 11 ratings.
                    d.Rating = Math.round((d.Rating * d.Ratings + rate) / (d.Ratings + 1) * 100) / 100f;
                    d.Ratings++;
                    return map("Code", t.Code, "Rate", rate);
                }
            }
            throw new Fail(8);
        }
    }

    /** Completed (3) and cancelled (4) trips whose date falls in Start..End (date and time); newest first. */
    private static Object history(Rider r, JsonObject b) {
        // Both ends are inclusive. Trip dates have no seconds, so a trip booked at 10:15 falls in
        // a range ending at 10:15:00 but not in one starting at 10:15:30.
        LocalDateTime from = LocalDateTime.parse(need(b, "Start"), SECOND), to = LocalDateTime.parse(need(b, "End"), SECOND);
        List<Object> list = new ArrayList<>();
        synchronized (lock) {
            for (int i = trips.size() - 1; i >= 0; i--) {
                Trip t = trips.get(i);
                // The compared date is when the booking was made, not when the trip started or
                // ended.
                LocalDateTime day = LocalDateTime.parse(t.date, MINUTE);
                if (t.rider == r && (t.Status == 3 || t.Status == 4) && !day.isBefore(from) && !day.isAfter(to)) {
                    list.add(map("Trip", trip(t, true), "Driver", driver(t.driver), "Vehicle", vehicle(t.driver.Vehicle),
                            "Orig", map("Name", t.origName, "Pid", "", "Lat", t.price.from[0], "Lng", t.price.from[1]),
                            "Dest", map("Name", t.destName, "Pid", t.destPid, "Lat", t.price.to[0], "Lng", t.price.to[1])));
                }
            }
        }
        return list;
    }

    private static Object driverCommand(String action, String email) {
        // A missing rider answers E=0, and an unknown rider answers E=8.
        if (email == null) throw new Fail(0);
        synchronized (lock) {
            Rider r = riders.get(email.trim().toLowerCase(Locale.ROOT));
            if (r == null) throw new Fail(8);
            Trip t;
            switch (action) {
                case "accept": // waits a little for the rider's booking to arrive
                    // Accept waits up to 10 s for a booking that is waiting, accepted or under
                    // way, so it can be sent just before or with the booking. A timeout answers
                    // E=21 and an interrupt E=99. The wait ends for an accepted trip as well, in
                    // which case inState then answers E=0.
                    long until = System.currentTimeMillis() + 10_000;
                    while (r.trip == null || r.trip.Status < 0 || r.trip.Status > 2) {
                        long left = until - System.currentTimeMillis();
                        if (left <= 0) throw new Fail(21);
                        try {
                            lock.wait(left);
                        } catch (InterruptedException e) {
                            throw new Fail(99);
                        }
                    }
                    t = inState(r, 0);
                    t.Status = 1;
                    break;
                case "arrive":
                    // Arrive is allowed once, and only while the trip is accepted. It puts the
                    // driver at the pickup and leaves the notice for the next event poll.
                    t = inState(r, 1);
                    if (t.arrived) throw new Fail(0);
                    t.arrived = true;
                    t.driver.moveTo(t.price.from);
                    t.notice = "I'm here";
                    t.noticeDate = now();
                    break;
                case "start":
                    // Start needs an accepted trip but not an arrive. It replaces the start time,
                    // which until now was the booking time.
                    t = inState(r, 1);
                    t.Status = 2;
                    t.start = now();
                    t.driver.moveTo(t.price.from);
                    break;
                case "finish":
                    // Finish is allowed only on the trip. It is also the only point where a promo
                    // code applied to the trip becomes used.
                    t = inState(r, 2);
                    end(t, 3);
                    t.driver.moveTo(t.price.to);
                    if (t.price.promo > 0) r.usedPromos.add(t.price.promoCode.toUpperCase(Locale.ROOT));
                    break;
                case "cancel": // before accept this is the driver turning the booking down
                    // Before accept, cancel drops the booking, which then answers E=18. After
                    // accept, it ends the trip as cancelled. A trip already under way answers
                    // E=24.
                    t = active(r);
                    if (t.Status == 2) throw new Fail(24);
                    if (t.Status == 0) drop(t);
                    else end(t, 4);
                    break;
                case "show":
                    // Show gives the current trip, or else the rider's newest trip still in the
                    // list; dropped bookings are never found.
                    t = r.trip;
                    for (int i = trips.size() - 1; t == null && i >= 0; i--) if (trips.get(i).rider == r) t = trips.get(i);
                    if (t == null) throw new Fail(21);
                    break;
                default:
                    throw new Fail(0);
            }
            // This runs after every action, so any waiting booking re-checks its trip.
            lock.notifyAll();
            // Gson here does not write nulls, so keys such as End, CancelMessage or RateMessage
            // are left out until they have a value.
            return map("Code", t.Code, "Status", t.Status, "Arrived", t.arrived, "Driver", t.driver.FirstName + " " + t.driver.LastName,
                    "Plate", t.driver.Vehicle.Plate, "Date", t.date, "Start", t.start, "End", t.end, "Net", t.price.net,
                    "Messages", t.messages, "CancelReason", t.reason, "CancelMessage", t.cancelMessage,
                    "Rate", t.rate, "RateMessage", t.rateMessage, "Service", t.price.service, "PromoCode", t.price.promoCode,
                    "Notes", t.notes, "ContactName", t.contactName, "ContactNumber", t.contactNumber,
                    "NoteToRider", t.noteToRider, "RecieverCharge", t.receiverCharge);
        }
    }

    private static Trip active(Rider r) {
        Trip t = r.trip;
        // Only a trip that is waiting (0), accepted (1) or under way (2) counts; anything else
        // answers E=21.
        if (t == null || t.Status < 0 || t.Status > 2) throw new Fail(21);
        return t;
    }

    private static Trip inState(Rider r, int status) {
        Trip t = active(r);
        // A trip in the wrong state answers E=0 rather than E=21.
        if (t.Status != status) throw new Fail(0);
        return t;
    }

    /** A booking that no driver took is no trip: it leaves no history. */
    private static void drop(Trip t) {
        // Clearing rider.trip lets the rider book again at once. Ids are not reused, so after a
        // drop the codes skip a number, e.g. SC000001 then SC000003.
        t.Status = -1;
        t.driver.busy = false;
        trips.remove(t);
        if (t.rider.trip == t) t.rider.trip = null;
    }

    private static void end(Trip t, int status) {
        // The trip stays in the list and on the rider, so event can report the end. endedAt in
        // milliseconds drives the finish window, while end is text with minute precision.
        t.Status = status;
        t.end = now();
        t.endedAt = System.currentTimeMillis();
        t.driver.busy = false;
    }

    /** What the app's event and booking answers carry: Type, Driver, Vehicle, Trip, Financial. */
    private static Map<String, Object> payload(Trip t, int type) {
        // RiderBookStatus repeats the trip's Status. The Financial map is the same object the
        // price built.
        return map("Type", type, "RiderBookStatus", t.Status, "Driver", driver(t.driver), "Vehicle", vehicle(t.driver.Vehicle),
                "Trip", trip(t, false), "Financial", t.price.financial);
    }

    private static Map<String, Object> trip(Trip t, boolean history) {
        // During the trip the ETA is measured to the destination; before it, to the pickup.
        double[] target = t.Status == 2 ? t.price.to : t.price.from;
        // While accepted or under way, the ETA comes from the driver's current position: 3 km away
        // at 30 km/h gives 6 minutes. In other states it is the planned trip minutes.
        int eta = t.Status == 1 || t.Status == 2 ? minutes(km(t.driver.lat, t.driver.lng, target[0], target[1])) : t.price.minutes;
        boolean promo = t.price.promo > 0;
        // For history, Duration is the planned minutes, IsPromo is 1 or 0, IsDiscount is 0 and
        // DeliveryDtls is shorter. Elsewhere these are the ETA and booleans.
        return map("id", t.id, "Code", t.Code, "Status", t.Status, "Service", t.price.service, "Payment", t.payment,
                "Distance", t.price.distance, "Duration", history ? t.price.minutes : eta, "Date", t.date,
                "Start", t.start, "End", t.end, "Surge", t.price.surgeRate, "Base", t.price.financial.get("Base"),
                "Amount", t.price.net, "PromoDiscount", t.price.promo, "PromoCode", t.price.promoCode, "Notes", t.notes,
                "Gpoints", t.price.gpoints, "DiscountType", 0, "Discount", false,
                "IsPromo", history ? (Object) (promo ? 1 : 0) : promo, "IsDiscount", history ? (Object) 0 : false,
                "Orig", map("Name", t.origName, "Lat", t.price.from[0], "Lng", t.price.from[1]),
                "Dest", map("Name", t.destName, "Pid", t.destPid, "Lat", t.price.to[0], "Lng", t.price.to[1]),
                "Financial", t.price.financial,
                "DeliveryDtls", history ? map("ContactName", t.contactName, "NoteToRider", t.noteToRider)
                        : map("RecieverCharge", t.receiverCharge, "ContactNumber", t.contactNumber,
                        "ContactName", t.contactName, "NoteToRider", t.noteToRider));
    }

    private static Map<String, Object> driver(Driver d) {
        // Loc is the driver's current position, which changes as events and commands move the
        // driver.
        return map("FirstName", d.FirstName, "LastName", d.LastName, "Name", d.FirstName + " " + d.LastName,
                "Photo", d.photo, "Min", d.Min, "Rating", d.Rating, "Loc", map("Lat", d.lat, "Lng", d.lng));
    }

    private static Map<String, Object> vehicle(Vehicle v) {
        return map("Plate", v.Plate, "Model", v.Model, "Make", v.Make, "Color", v.Color, "Case", v.Case,
                "CaseNo", v.CaseNo, "Photo", v.photo);
    }

    // ---------------------------------------------------------------- data files and helpers

    private static void load() {
        // The data files are read from the classpath under /snappyserver/. A missing file throws
        // IllegalStateException out of start or reset.
        places = read("places.json", new TypeToken<List<Place>>() {}.getType());
        fares = read("fares.json", Fares.class);
        drivers = read("drivers.json", new TypeToken<List<Driver>>() {}.getType());
        List<Promo> list = read("promocodes.json", new TypeToken<List<Promo>>() {}.getType());
        promos = new HashMap<>();
        // Codes are keyed upper-case so lookups ignore case; if two entries share a code, the
        // later one wins.
        for (Promo p : list) promos.put(p.Code.toUpperCase(Locale.ROOT), p.Discount);
        for (int i = 0; i < drivers.size(); i++) {
            Driver d = drivers.get(i);
            // Paths follow the 1-based position in drivers.json, so the second driver gets
            // "drivers/d2.jpg" and "vehicles/v2.jpg", the only paths photo() makes placeholders
            // for.
            d.photo = "drivers/d" + (i + 1) + ".jpg";
            d.Vehicle.photo = "vehicles/v" + (i + 1) + ".jpg";
            // Each driver starts at the waiting spot from the file.
            d.lat = d.Lat;
            d.lng = d.Lng;
        }
    }

    private static <T> T read(String name, java.lang.reflect.Type type) {
        InputStream in = StandInServer.class.getResourceAsStream("/snappyserver/" + name);
        if (in == null) throw new IllegalStateException("missing data file snappyserver/" + name);
        try (InputStreamReader reader = new InputStreamReader(in, UTF_8)) {
            return gson.fromJson(reader, type);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static JsonObject body(HttpExchange ex) throws IOException {
        // The body must be a JSON object; an array or a plain value answers E=0.
        JsonElement e = JsonParser.parseString(new String(ex.getRequestBody().readAllBytes(), UTF_8));
        if (!e.isJsonObject()) throw new Fail(0);
        return e.getAsJsonObject();
    }

    private static String query(HttpExchange ex, String name) {
        String q = ex.getRequestURI().getRawQuery();
        if (q == null) return null;
        for (String pair : q.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) return URLDecoder.decode(pair.substring(eq + 1), UTF_8);
        }
        return null;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        // A missing or JSON-null field gives null. A number comes back as its text, and an object
        // answers E=0 through serve's catch.
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** A field that must be there and not blank, else E=0. */
    private static String need(JsonObject o, String key) {
        String s = str(o, key);
        // Blankness is checked after trimming, but the value is returned untrimmed.
        if (s == null || s.trim().isEmpty()) throw new Fail(0);
        return s;
    }

    /** A field that must be there, else E=0. */
    private static JsonElement field(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull()) throw new Fail(0);
        return e;
    }

    private static double num(JsonObject o, String key) {
        // getAsDouble also accepts a numeric string such as "12.5"; text that is not a number
        // answers E=0.
        return field(o, key).getAsDouble();
    }

    private static JsonObject obj(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || !e.isJsonObject()) throw new Fail(0);
        return e.getAsJsonObject();
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        // Arguments alternate key and value. The LinkedHashMap keeps them in the written order,
        // which sets the order of keys in the JSON answer.
        for (int i = 0; i < keysAndValues.length; i += 2) m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return m;
    }

    private static byte[] json(Object o) {
        return gson.toJson(o).getBytes(UTF_8);
    }

    private static String now() {
        // This uses local time to the minute, so two events in the same minute share a date text.
        return LocalDateTime.now().format(MINUTE);
    }

    private static double cents(double v) {
        // Rounds to two decimals, e.g. 51.604 becomes 51.6.
        return Math.round(v * 100) / 100.0;
    }

    /** Great-circle distance in km (haversine). */
    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        // 6371 is Earth's mean radius in km; equal points give 0.
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** Google's encoded polyline (1e-5) of the straight route cut into segments (at least one). */
    static String polyline(double[] from, double[] to, int segments) {
        StringBuilder sb = new StringBuilder();
        long lastLat = 0, lastLng = 0;
        // There are n+1 points, both ends included; 0 segments is treated as 1, giving two points.
        int n = Math.max(1, segments);
        for (int i = 0; i <= n; i++) {
            long lat = Math.round((from[0] + (to[0] - from[0]) * i / n) * 1e5);
            long lng = Math.round((from[1] + (to[1] - from[1]) * i / n) * 1e5);
            // Each point is written as its difference from the previous one in 1e-5 degree steps.
            // The first point is measured from 0,0.
            encode(sb, lat - lastLat);
            encode(sb, lng - lastLng);
            lastLat = lat;
            lastLng = lng;
        }
        return sb.toString();
    }

    private static void encode(StringBuilder sb, long v) {
        // The sign is moved into the lowest bit: 1 becomes 2 and -1 becomes 1.
        v = v < 0 ? ~(v << 1) : v << 1;
        // The value is written in 5-bit groups, lowest first, with 0x20 marking that more follow.
        // 63 is added to each, so 1 is written as 'A' and -1 as '@'.
        while (v >= 0x20) {
            sb.append((char) ((0x20 | (v & 0x1f)) + 63));
            v >>= 5;
        }
        sb.append((char) (v + 63));
    }

    // ---------------------------------------------------------------- records (field names as in the data files)

    private static final class Place {
        /**
         * Field names match the keys in the data files, since Gson fills these records by
         * reflection.
         */
        String Pid, Place;
        double Lat, Lng;
    }

    private static final class Promo {
        String Code;
        double Discount;
    }

    private static final class Fares {
        long Attempt, Interval;
        double Speed;
        Map<String, Fare> Services;
    }

    private static final class Fare {
        double Base, PerKm, PerMin, Surge;
    }

    private static final class Vehicle {
        String Plate, Model, Color, Case, CaseNo;
        int Make;
        /**
         * Gson skips transient fields, so the photo path is never read from the file; load sets
         * it.
         */
        transient String photo;
    }

    private static final class Driver {
        String FirstName, LastName;
        long Min;
        float Rating;
        int Ratings, Service;
        double Lat, Lng; // where the driver waits for a booking
        Vehicle Vehicle;
        transient String photo;
        transient double lat, lng; // where the driver is now
        /**
         * Set when a booking takes the driver and cleared by drop and end, so only a free driver
         * can be chosen.
         */
        transient boolean busy;

        /** One event poll's worth of driving: a third of the way to the point. */
        void moveToward(double[] point) {
            // Each call covers a third of the remaining distance, in straight steps of latitude
            // and longitude; within 50 m the driver snaps to the point. From 9 km away, the polls
            // leave 6 km, then 4 km.
            if (km(lat, lng, point[0], point[1]) < 0.05) {
                moveTo(point);
            } else {
                lat += (point[0] - lat) / 3;
                lng += (point[1] - lng) / 3;
            }
        }

        void moveTo(double[] point) {
            lat = point[0];
            lng = point[1];
        }
    }

    private static final class Rider {
        /**
         * Status starts at 3, which details report as active. photos counts uploads for the avatar
         * paths.
         */
        int id, Status = 3, photos;
        String FirstName, LastName, BirthDate, Email, Password, Photo, Code;
        long Min;
        /**
         * Codes are kept upper-case, added when a trip that applied them finishes.
         */
        final Set<String> usedPromos = new HashSet<>();
        Trip trip; // the booking the rider's events report, until its end has been reported
    }

    /**
     * distance is in whole km rounded up. promo is the discount actually applied, capped at gross.
     * financial is shared by every answer about the trip.
     */
    private static final class Price {
        int service, minutes;
        long distance;
        double surgeRate, promo, net;
        double[] from, to;
        String gpoints, promoCode;
        Map<String, Object> financial;
    }

    private static final class Trip {
        /**
         * polls counts event answers given after the trip ended; a rate of 0 means not yet rated.
         */
        int id, payment, receiverCharge, reason, rate, polls;
        /** 0 waiting for the driver's accept, 1 accepted, 2 on trip, 3 completed, 4 cancelled, -1 dropped. */
        int Status;
        /**
         * date is the booking time. start is set at booking and again on start, and end when the
         * trip ends, all as text to the minute.
         */
        String Code, origName, destName, destPid, contactName, noteToRider, notes, date, start, end;
        String cancelMessage, rateMessage, notice, noticeDate;
        long contactNumber, endedAt;
        boolean arrived;
        Rider rider;
        Driver driver;
        Price price;
        final List<Map<String, Object>> messages = new ArrayList<>();
    }
}
