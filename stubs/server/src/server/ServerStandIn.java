package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Stand-in for the app's backend API: a JDK HTTP server on 127.0.0.1 whose state lives in memory,
 * loaded from a seed file (stubs/server/seed.json, or the system property "server.seed"). Every
 * POST path the app calls has a route in one {@link Handler} per area, which computes the answer
 * from the request and the state; GET /files/NAME serves stored files. An unknown path is
 * answered HTTP 404 {"ret": false, "code": 404, "msg": "unknown path"}.
 *
 * Tests: {@code ServerStandIn server = ServerStandIn.start();} then point the app at
 * {@code server.url()} (system property "server.url"), {@code reset()} between tests,
 * {@code stop()} at the end. There is no SMS: {@link #lastVerifyCode(String)} tells the code.
 */
public final class ServerStandIn {
    private static final List<Handler> kHandlers = List.of(new AccountHandler(), new ProfileHandler(),
            new ConfigHandler(), new ChatHandler(), new GroupHandler(), new PushHandler(), new AppointmentHandler(), new HomeHandler(), new RtcHandler(),
            new MainScreenHandler(),
            new TaskCenterHandler(), new NoteHandler(),
            new SettingsHandler(), new UploadHandler(), new WalletHandler(), new ProfilePagesHandler(),
            new TopicHandler(), new MomentHandler(), new BadgeHandler(), new AfterClassHandler(), new WebHandler(),
            new CourseHandler(), new DispatchHandler(), new SearchHandler(), new ClassroomHandler(), new CallHandler(),
            new LiveCastHandler(), new LiveRoomHandler());

    private final Map<String, Handler.Route> routes = new HashMap<>();
    private final State state;
    private final HttpServer http;
    private final ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "server-stand-in");
        thread.setDaemon(true);
        return thread;
    });
    private final boolean verbose = Boolean.getBoolean("server.verbose");

    private ServerStandIn(int port, Path seed) throws IOException {
        state = new State(seed);
        for (Handler handler : kHandlers) {
            handler.register(routes);
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(executor);
        http.start();
        state.baseUrl = url();
        state.load();
    }

    private static ServerStandIn shared;

    /**
     * The one server of this JVM for the tests and the start runner, started on first use; the
     * app's host setting (system property server.url) points at it.
     */
    public static synchronized ServerStandIn shared() {
        if (shared == null) {
            shared = start();
            System.setProperty("server.url", shared.url());
        }
        return shared;
    }

    /** Starts on a free port. */
    public static ServerStandIn start() {
        return start(0);
    }

    /** Starts on the port (0: any free port). */
    public static ServerStandIn start(int port) {
        try {
            return new ServerStandIn(port, Path.of(System.getProperty("server.seed", "stubs/server/seed.json")));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** http://127.0.0.1:PORT */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** Forgets what requests changed: reads the seed again. */
    public void reset() {
        synchronized (state) {
            state.load();
            state.notifyAll();
        }
    }

    /** The last SMS code sent to the phone (any type, any country code), or null. */
    public String lastVerifyCode(String phone) {
        synchronized (state) {
            return state.lastCode(phone);
        }
    }

    /** The digits shown by an open captcha picture, or null. */
    public String captchaText(long captchaId) {
        synchronized (state) {
            return state.captchaText(captchaId);
        }
    }

    /** Sends a push {type, data} to the user's push clients. */
    public void push(long uid, int type, JSONObject data) {
        synchronized (state) {
            state.push(uid, type, data);
        }
    }

    /**
     * Sends a push {type, data} given as JSON text, for callers that can't hand over org.json
     * objects (code in Robolectric's sandbox).
     */
    public void push(long uid, int type, String data) {
        push(uid, type, J.parse(data));
    }

    /** The content of the newest message from a user to a user or group, or null. */
    public String lastMessage(long from, long to) {
        synchronized (state) {
            return state.table("messages").stream()
                    .filter(m -> m.optLong("from") == from && m.optLong("to") == to)
                    .max((a, b) -> Long.compare(a.optLong("msgid"), b.optLong("msgid")))
                    .map(m -> m.optString("content")).orElse(null);
        }
    }

    /**
     * The rows of a table as JSON text (an array), for tests that check what requests stored
     * (code in Robolectric's sandbox can't take org.json objects from here).
     */
    public String rows(String table) {
        synchronized (state) {
            return J.arr(state.table(table)).toString();
        }
    }

    /** Runs the server alone: java server.ServerStandIn [port] */
    public static void main(String[] args) {
        ServerStandIn server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("server stand-in at " + server.url());
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] out = null;
        JSONObject reply;
        try {
            Handler.Route route = routes.get(path);
            if ("GET".equals(exchange.getRequestMethod()) && path.startsWith("/files/")) {
                State.Blob blob;
                synchronized (state) {
                    blob = state.files.get(path.substring("/files/".length()));
                }
                reply = blob == null ? failure(404, "no such file") : null;
                status = blob == null ? 404 : 200;
                out = blob == null ? null : blob.bytes();
                type = blob == null ? type : blob.type();
            } else if (route == null) {
                status = 404;
                reply = failure(404, "unknown path");
                out = null;
            } else {
                Call call = Call.read(exchange, state, url());
                try {
                    synchronized (state) {
                        reply = route.answer(call);
                    }
                    if (!reply.has("ret")) {
                        J.put(reply, "ret", true);
                    }
                    if (reply.opt("_blob") instanceof State.Blob blob) {
                        out = blob.bytes();
                        type = blob.type();
                        reply = null;
                    }
                } catch (Fail fail) {
                    reply = fail.extra;
                    J.put(reply, "ret", false);
                    J.put(reply, "code", fail.code);
                    J.put(reply, "msg", fail.getMessage());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            reply = failure(500, String.valueOf(e));
            out = null;
        }
        if (out == null) {
            out = reply.toString().getBytes(StandardCharsets.UTF_8);
        }
        if (verbose) {
            System.out.println("[server] " + exchange.getRequestMethod() + " " + path + " -> " + status + " "
                    + (reply == null ? out.length + " bytes" : reply));
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream body = exchange.getResponseBody()) {
            body.write(out);
        }
    }

    private static JSONObject failure(int code, String msg) {
        return J.obj("ret", false, "code", code, "msg", msg);
    }
}
