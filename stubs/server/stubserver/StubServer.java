// Stand-in backend for the app: a plain HTTP server on a loopback port that answers the app's
// API from the data in stubs/server/seed.json.
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

/**
 * StubServer s = StubServer.start(0); s.url(); s.store(); s.stop();
 * Endpoints are registered by path (matched ignoring case, without the query) by one class per
 * area, each with a static register(StubServer). Endpoints registered with on() need a known
 * bearer token (a user's or a guest's session) and answer 403 without one; onPublic() ones do not.
 * s.hold(call -> ...) keeps the matching calls' answers back until s.release().
 */
public final class StubServer {
    public static final String SEED = "stubs/server/seed.json";

    private final HttpServer http;
    private final ExecutorService executor;
    private final Store store;
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private Predicate<Call> held = call -> false;

    private static final class Route {
        final Handler handler;
        final boolean open;

        Route(Handler handler, boolean open) {
            this.handler = handler;
            this.open = open;
        }
    }

    private StubServer(int port, Store store) throws IOException {
        this.store = store;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::serve);
        AuthApi.register(this);
        SignUpApi.register(this);
        DropDownApi.register(this);
        HomeApi.register(this);
        TimelineApi.register(this);
        AppointmentApi.register(this);
        PaymentApi.register(this);
        LabApi.register(this);
        VideoApi.register(this);
        DoctorApi.register(this);
        BookingApi.register(this);
        InsuranceApi.register(this);
        EmrApi.register(this);
        ProfileApi.register(this);
    }

    /** Binds 127.0.0.1 on the port (0: any free one) with the seed from stubs/server/seed.json. */
    public static StubServer start(int port) throws IOException {
        return start(port, new File(SEED));
    }

    public static StubServer start(int port, File seed) throws IOException {
        StubServer s = new StubServer(port, Store.load(seed));
        s.http.start();
        return s;
    }

    /** "http://127.0.0.1:<port>", no trailing slash. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public Store store() {
        return store;
    }

    /** For a test: calls that pass the check get no answer until release(), like slow replies. */
    public synchronized void hold(Predicate<Call> check) {
        held = check;
    }

    public synchronized void release() {
        held = call -> false;
        notifyAll();
    }

    private synchronized void waitWhileHeld(Call call) throws InterruptedException {
        while (held.test(call)) {
            wait();
        }
    }

    /** An endpoint that needs a signed-in user's token. */
    public void on(String path, Handler handler) {
        add(path, new Route(handler, false));
    }

    /** An endpoint open without a token (base URL, sign-in, sign-up, OTP, guest, drop-downs). */
    public void onPublic(String path, Handler handler) {
        add(path, new Route(handler, true));
    }

    /** One handler a path: a second registration is a mistake between two areas. */
    private void add(String path, Route route) {
        if (routes.putIfAbsent(key(path), route) != null) {
            throw new IllegalStateException("registered twice: " + path);
        }
    }

    private static String key(String path) {
        int q = path.indexOf('?');
        return (q < 0 ? path : path.substring(0, q)).toLowerCase(Locale.ROOT);
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Route route = routes.get(key(exchange.getRequestURI().getPath()));
            if (route == null) {
                reply = Reply.json(404, Reply.envelope(false, "No such endpoint: " + exchange.getRequestURI().getPath(), null));
            } else {
                Call call = new Call(this, exchange);
                waitWhileHeld(call);
                synchronized (store) {
                    reply = answer(route, call);
                }
            }
        } catch (IllegalArgumentException | JsonParseException | IllegalStateException e) {
            reply = Reply.json(400, Reply.envelope(false, "Bad request: " + e.getMessage(), null));
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.json(500, Reply.envelope(false, String.valueOf(e), null));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.code, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private Reply answer(Route route, Call call) throws Exception {
        call.user = userForToken(call.token());
        if (!route.open && call.user == null && !guestSession(call.token())) {
            return Reply.json(403, Reply.envelope(false, call.msg("Session expired, please sign in again",
                    "انتهت الجلسة، يرجى تسجيل الدخول مرة أخرى"), null));
        }
        return route.handler.handle(call);
    }

    /** Whether the token is a guest's session (AuthApi: a guest signed in with a code). */
    private boolean guestSession(String token) {
        return token != null && store.map("guestSessions").has(token);
    }

    /** The user a live access token belongs to, or null. */
    public JsonObject userForToken(String token) {
        if (token == null) {
            return null;
        }
        String userid = Store.text(store.map("sessions"), token);
        return userid == null ? null : store.find("users", "userid", userid);
    }

    public static void main(String[] a) throws Exception {
        int port = a.length > 0 ? Integer.parseInt(a[0]) : 0;
        StubServer s = a.length > 1 ? start(port, new File(a[1])) : start(port);
        System.out.println(s.url());
        new CountDownLatch(1).await();
    }
}
