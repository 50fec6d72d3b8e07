/*
 * Stand-in for the app's own server (not rebuilt, not available): a small HTTP server on the
 * loopback address that answers the app's requests from an in-memory store seeded from
 * standin/seed.json. Each area of the app registers its actions (acid -> handler) in Actions*,
 * and the services the app reaches by GET on the same host (the waybill service) by path.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class ServerStandIn {

    /** the system property that the app's Constants reads for its server address */
    public static final String SETTING = "theta.server";

    /** one action of the server: the request's JSON body in, the reply out */
    public interface Action {
        Reply handle(Map<String, Object> body) throws Exception;
    }

    /** a GET service on the server's host beside the app's server: the query in, the JSON reply out */
    public interface Service {
        Object handle(Map<String, String> query) throws Exception;
    }

    /** the reply shape the app parses into MyResponse */
    public static class Reply {
        public int result;
        public String msg;
        public Map<String, Object> data = new LinkedHashMap<>();

        public static Reply ok(String msg) {
            Reply r = new Reply();
            r.result = 1;
            r.msg = msg;
            return r;
        }

        public static Reply fail(String msg) {
            Reply r = new Reply();
            r.result = 0;
            r.msg = msg;
            return r;
        }

        public Reply put(String key, Object value) {
            data.put(key, value);
            return this;
        }
    }

    public static final Gson GSON = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").serializeNulls().create();

    private static ServerStandIn running;

    public final Store store;
    public final String base;
    /** what the stand-in's log prints, e.g. the SMS gateway's messages */
    public PrintStream log = System.out;
    private final HttpServer http;
    private final Map<Integer, Action> actions = new HashMap<>();
    private final Map<String, Service> services = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();

    private ServerStandIn() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        store = Store.load(base);
        ActionsCore.register(this);
        ActionsContent.register(this);
        ActionsAccount.register(this);
        ActionsShop.register(this);
        ActionsOrders.register(this);
        ActionsProfile.register(this);
        http.createContext("/", this::serve);
        // one request at a time, in the order they arrive, so replies come back in that order
        http.setExecutor(Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "server-stand-in");
            t.setDaemon(true);
            return t;
        }));
        http.start();
    }

    /**
     * Starts the stand-in once per class loader and points the app's setting at it; later calls
     * return the same server.
     */
    public static synchronized ServerStandIn start() throws IOException {
        if (running == null) {
            running = new ServerStandIn();
            System.setProperty(SETTING, running.base);
        }
        return running;
    }

    public void on(int acid, Action action) {
        actions.put(acid, action);
    }

    public void onGet(String path, Service service) {
        services.put(path, service);
    }

    /** a file the server hands out under the given path (e.g. an uploaded picture) */
    public String putFile(String path, byte[] content) {
        files.put(path, content);
        return base + path;
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> query = query(ex.getRequestURI().getRawQuery());
            if (path.equals("/theta_server/thetaserver/do")) {
                Action action = actions.get(Integer.parseInt(query.get("acid")));
                String text = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
                Map<String, Object> body = GSON.fromJson(text, new TypeToken<Map<String, Object>>() {}.getType());
                if (action == null) {
                    send(ex, 404, "text/plain", "no such acid".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                Reply reply;
                synchronized (store) {
                    reply = action.handle(body == null ? new HashMap<String, Object>() : body);
                }
                send(ex, 200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (path.equals(ActionsAccount.UPLOAD)) {
                byte[] reply;
                synchronized (store) {
                    reply = ActionsAccount.upload(this, ex.getRequestHeaders().getFirst("Content-Type"), readAll(ex.getRequestBody()));
                }
                send(ex, 200, "application/json; charset=utf-8", reply);
                return;
            }
            Service service = services.get(path);
            if (service != null) {
                Object reply;
                synchronized (store) {
                    reply = service.handle(query);
                }
                send(ex, 200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
                return;
            }
            byte[] file = files.get(path);
            if (file == null) {
                InputStream in = getClass().getResourceAsStream("/standin" + path.replaceFirst("^/theta_server", ""));
                file = in == null ? null : readAll(in);
            }
            if (file == null) {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, path.endsWith(".png") ? "image/png" : "application/octet-stream", file);
            }
        } catch (Exception e) {
            e.printStackTrace(log);
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    static Map<String, String> query(String raw) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return map;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }
}
