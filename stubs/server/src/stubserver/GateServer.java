/*
 * Stands in for the app's HTTP server (the "gatekeeper" API), which cannot be reached here.
 *
 * A small server on the JDK's com.sun.net.httpserver, bound to 127.0.0.1. The app's base URL is
 * baseUrl() (= http://127.0.0.1:PORT/gatekeeper); every endpoint is a form POST (multipart for
 * uploadFile) to <baseUrl>/<name>, answered with the envelope
 * {"status":"success"|"error","statusCode":...,"message":...,"data":{...}}. Answers are computed
 * from the data file (data.json) and from what the app uploaded before (kept in memory in the
 * Store).
 *
 * Use from a test:
 *   GateServer server = GateServer.start(0, Paths.get("stubs/server/data.json"));
 *   String base = server.baseUrl();   // save as preference pref_base_url
 *   ...
 *   server.stop();
 * Or from the command line:
 *   java -cp gson.jar:classes stubserver.GateServer [PORT] [DATA_FILE] [--verbose]
 *
 * Endpoints live in area classes (SessionArea, InitArea, FileArea, ...), each registering its
 * handlers through post()/postOpen()/get(). A new area is one class plus one line in AREAS.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Supplier;

public final class GateServer {

    /** The path the app's base URL ends in (helpers/UrlHelper appends it). */
    public static final String BASE_PATH = "/gatekeeper";

    /** The areas of endpoints: one line per area class. */
    private static final List<Supplier<Area>> AREAS = List.of(
            SessionArea::new,
            InitArea::new,
            FileArea::new,
            ParcelArea::new,
            MoveInOutArea::new,
            BroadcastArea::new,
            ShellArea::new,
            VisitorPullArea::new,
            QueueArea::new,
            VisitorCheckInArea::new,
            IncidentArea::new,
            PatrolArea::new,
            BackgroundArea::new,
            StaffArea::new,
            ResidentArea::new
    );

    /** A group of endpoints; register() adds its handlers to the server. */
    public interface Area {
        void register(GateServer server);
    }

    /** Answers one POST; returns the reply (envelope) or throws Reply.Failure. */
    public interface Handler {
        Reply handle(Call call) throws Exception;
    }

    /** Answers one GET with raw bytes (for served files); null means 404. */
    public interface GetHandler {
        RawBody handle(Call call) throws Exception;
    }

    /** A raw reply body with its content type. */
    public static final class RawBody {
        public final String contentType;
        public final byte[] bytes;

        public RawBody(String contentType, byte[] bytes) {
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final int RECEIVED_LIMIT = 500;

    private final HttpServer http;
    private final ExecutorService executor;
    private final Store store;
    private final Path filesDir;
    private final Map<String, Route> posts = new ConcurrentHashMap<>();
    private final Map<String, GetHandler> gets = new ConcurrentHashMap<>();
    private final Deque<Call> received = new ArrayDeque<>();
    private volatile boolean verbose;

    private static final class Route {
        final Handler handler;
        final boolean needsSession;

        Route(Handler handler, boolean needsSession) {
            this.handler = handler;
            this.needsSession = needsSession;
        }
    }

    private GateServer(int port, Path dataFile) throws IOException {
        this.store = new Store(dataFile);
        this.filesDir = Files.createTempDirectory("gateserver-files");
        this.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        this.executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "gateserver");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::dispatch);
        for (Supplier<Area> area : AREAS) {
            area.get().register(this);
        }
    }

    /** Starts a server on 127.0.0.1:port (0 = any free port) with the given data file. */
    public static GateServer start(int port, Path dataFile) throws IOException {
        GateServer server = new GateServer(port, dataFile);
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
        try (var paths = Files.walk(filesDir)) {
            paths.sorted((a, b) -> b.getNameCount() - a.getNameCount()).forEach(p -> p.toFile().delete());
        } catch (IOException ignored) {
            // a left-over temp dir is harmless
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** http://127.0.0.1:PORT (no path). */
    public String rootUrl() {
        return "http://127.0.0.1:" + port();
    }

    /** The app's base URL: http://127.0.0.1:PORT/gatekeeper (what pref_base_url should hold). */
    public String baseUrl() {
        return rootUrl() + BASE_PATH;
    }

    public Store store() {
        return store;
    }

    /** Directory where uploaded files are kept. */
    public Path filesDir() {
        return filesDir;
    }

    /** Logs every request to stderr. */
    public GateServer verbose(boolean on) {
        this.verbose = on;
        return this;
    }

    // ---- registration (used by the area classes) ----

    /** A POST endpoint <base>/<name> that needs a valid session (form field "auth"). */
    public void post(String name, Handler handler) {
        posts.put(name, new Route(handler, true));
    }

    /** A POST endpoint <base>/<name> that needs no session (login, forgot password). */
    public void postOpen(String name, Handler handler) {
        posts.put(name, new Route(handler, false));
    }

    /** A GET handler for every path under <base>/<prefix>/. */
    public void get(String prefix, GetHandler handler) {
        gets.put(prefix, handler);
    }

    // ---- sessions (kept in the store's "sessions" list) ----

    String newSession(JsonObject guard, String device, String registrationId) {
        byte[] bytes = new byte[16];
        RANDOM.nextBytes(bytes);
        StringBuilder key = new StringBuilder();
        for (byte b : bytes) {
            key.append(String.format("%02x", b));
        }
        JsonObject session = new JsonObject();
        session.addProperty("auth_key", key.toString());
        session.addProperty("owner_id", guard.get("owner_id").getAsLong());
        session.addProperty("email", guard.get("email").getAsString());
        session.addProperty("device", device);
        session.addProperty("registration_id", registrationId);
        session.addProperty("created_at", System.currentTimeMillis());
        session.addProperty("last_used_at", System.currentTimeMillis());
        session.addProperty("ended", false);
        store.add("sessions", session);
        return key.toString();
    }

    /** The live session with this key, or null when it is unknown, ended or expired. */
    public JsonObject session(String authKey) {
        synchronized (store) {
            if (authKey == null || authKey.isEmpty()) {
                return null;
            }
            JsonObject session = store.first("sessions", s -> authKey.equals(Store.str(s, "auth_key")));
            if (session == null || session.get("ended").getAsBoolean()) {
                return null;
            }
            long ttlMinutes = Store.num(store.section("settings"), "session_ttl_minutes", 0);
            long lastUsed = session.get("last_used_at").getAsLong();
            if (ttlMinutes > 0 && System.currentTimeMillis() - lastUsed > ttlMinutes * 60_000L) {
                return null;
            }
            return session;
        }
    }

    /** Ends the session (as logOut does); later calls with its key are refused. */
    public void expireSession(String authKey) {
        synchronized (store) {
            JsonObject session = store.first("sessions", s -> authKey.equals(Store.str(s, "auth_key")));
            if (session != null) {
                session.addProperty("ended", true);
            }
        }
    }

    /** Ends every session: the app's next call gets "Authentication Failed". */
    public void expireAllSessions() {
        synchronized (store) {
            store.list("sessions").forEach(s -> s.getAsJsonObject().addProperty("ended", true));
        }
    }

    // ---- what the app sent ----

    /** The requests received for endpoint <name> (last 500 of all), oldest first. */
    public List<Call> received(String name) {
        synchronized (received) {
            List<Call> calls = new ArrayList<>();
            for (Call call : received) {
                if (call.name.equals(name)) {
                    calls.add(call);
                }
            }
            return calls;
        }
    }

    // ---- HTTP ----

    private void dispatch(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (!path.startsWith(BASE_PATH + "/")) {
                send(exchange, 404, Reply.error(404, "Not found: " + path));
                return;
            }
            String name = path.substring(BASE_PATH.length() + 1);
            Call call = Call.parse(this, exchange, name);
            if (verbose) {
                System.err.println("[gateserver] " + exchange.getRequestMethod() + " " + path + " " + call.fields.keySet());
            }
            synchronized (received) {
                received.addLast(call);
                while (received.size() > RECEIVED_LIMIT) {
                    received.removeFirst();
                }
            }
            if ("GET".equals(exchange.getRequestMethod())) {
                serveGet(exchange, call, name);
                return;
            }
            Route route = posts.get(name);
            if (route == null) {
                System.err.println("[gateserver] no endpoint " + name + " (fields " + call.fields.keySet() + ")");
                send(exchange, 404, Reply.error(404, "Unknown endpoint: " + name));
                return;
            }
            Reply reply;
            synchronized (store) {
                if (route.needsSession) {
                    call.session = session(call.authKey());
                    if (call.session == null) {
                        send(exchange, 200, Reply.error(401, "Authentication Failed !! Please login again."));
                        return;
                    }
                    call.session.addProperty("last_used_at", System.currentTimeMillis());
                }
                try {
                    reply = route.handler.handle(call);
                } catch (Reply.Failure failure) {
                    reply = Reply.error(failure.statusCode, failure.getMessage());
                }
            }
            send(exchange, 200, reply == null ? Reply.ok(new JsonObject()) : reply);
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, Reply.error(500, "Server error: " + e));
        } finally {
            exchange.close();
        }
    }

    private void serveGet(HttpExchange exchange, Call call, String name) throws Exception {
        for (Map.Entry<String, GetHandler> entry : gets.entrySet()) {
            if (name.startsWith(entry.getKey() + "/")) {
                RawBody body;
                synchronized (store) {
                    body = entry.getValue().handle(call);
                }
                if (body != null) {
                    exchange.getResponseHeaders().set("Content-Type", body.contentType);
                    exchange.sendResponseHeaders(200, body.bytes.length == 0 ? -1 : body.bytes.length);
                    try (OutputStream out = exchange.getResponseBody()) {
                        out.write(body.bytes);
                    }
                    return;
                }
            }
        }
        send(exchange, 404, Reply.error(404, "Not found: " + name));
    }

    private void send(HttpExchange exchange, int httpCode, Reply reply) throws IOException {
        byte[] bytes = GSON.toJson(reply.toJson()).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(httpCode, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Command line: [PORT] [DATA_FILE] [--verbose]. */
    public static void main(String[] args) throws Exception {
        int port = 8080;
        Path data = Paths.get("stubs/server/data.json");
        boolean verbose = false;
        List<String> plain = new ArrayList<>();
        for (int i = 0; i < args.length; i++) {
            if ("--verbose".equals(args[i])) {
                verbose = true;
            } else {
                plain.add(args[i]);
            }
        }
        if (plain.size() > 0) {
            port = Integer.parseInt(plain.get(0));
        }
        if (plain.size() > 1) {
            data = Paths.get(plain.get(1));
        }
        GateServer server = start(port, data).verbose(verbose);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("Gate server (stand-in for the app's server) listening on " + server.baseUrl());
        System.out.flush();
        Thread.currentThread().join();
    }
}
