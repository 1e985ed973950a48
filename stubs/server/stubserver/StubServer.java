// Stands in for the chain's store-services REST API (Services/SSWebRestApi.svc, also served under /global for the
// global-services host) and for Flipp's flyerkit API (flyerkit/v3.0), which cannot be reached from here.
// Also serves plain one-colour images for the seed's pictures and the app's Play Store page (store/apps/details) for the version check.
// Listens on 127.0.0.1 only and works in memory on the data of stubs/seed.json (StoreServices, FlyerKit).
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public class StubServer {
    static final String STORE = "/Services/SSWebRestApi.svc";
    static final String GLOBAL = "/global" + STORE;
    static final String FLYERKIT = "/flyerkit/v3.0";

    /** An answer other than 200, with a Flipp style body {"message": ...}. */
    static class HttpError extends RuntimeException {
        final int status;

        HttpError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private final HttpServer http;
    private StoreServices store;
    private FlyerKit flyerKit;

    /** Starts on 127.0.0.1:port (0 = a free port) with the seed file stubs/seed.json (or -Dstubserver.seed=FILE). */
    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private StubServer(int port) throws IOException {
        reset();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    /** Starts over from the seed data. */
    public void reset() throws IOException {
        String seedFile = System.getProperty("stubserver.seed", "stubs/seed.json");
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(seedFile)), StandardCharsets.UTF_8)).getAsJsonObject();
        store = new StoreServices(seed);
        flyerKit = new FlyerKit(store);
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    /** A user's record as the server now holds it (for what no operation answers, e.g. DeviceInfo). */
    public JsonObject user(String userName) {
        return StoreServices.find(store.users, "UserName", userName);
    }

    /** The store's settings as the server now holds them (AndroidVersion: what the Play Store page names). */
    public JsonObject settings() {
        return store.settings;
    }

    /** A record of the seed data as the server now holds it, e.g. record("coupons", "SSNewsId", "105"). */
    public JsonObject record(String list, String key, String value) {
        return StoreServices.find(store.seed.getAsJsonArray(list), key, value);
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stub server listening on " + server.getUrl());
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        if (path.startsWith("/images/")) {
            // the chain's art: a plain picture of one colour for each kind of image of the seed data (stubs/images/KIND.png)
            byte[] png = Files.readAllBytes(Paths.get("stubs/images", path.split("/")[2] + ".png"));
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, png.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(png);
            }
            return;
        }
        if (path.equals("/store/apps/details")) {
            // the app's Play Store page, where HomeActivity reads the current version
            reply(exchange, 200, "text/html", "<div><div>Current Version</div><div>" + store.settings.get("AndroidVersion").getAsString() + "</div></div>");
            return;
        }
        int status = 200;
        JsonElement reply;
        try {
            JsonObject body = readBody(exchange.getRequestBody());
            Map<String, String> query = readQuery(exchange.getRequestURI().getRawQuery());
            if (path.startsWith(GLOBAL + "/")) {
                reply = store.call(path.substring(GLOBAL.length() + 1), body);
            } else if (path.startsWith(STORE + "/")) {
                reply = store.call(path.substring(STORE.length() + 1), body);
            } else if (path.startsWith(FLYERKIT + "/")) {
                reply = flyerKit.call(path.substring(FLYERKIT.length() + 1), query);
            } else {
                throw new HttpError(404, "No such path: " + path);
            }
        } catch (HttpError e) {
            status = e.status;
            reply = StoreServices.o("message", e.getMessage());
        } catch (RuntimeException e) {
            status = 400;
            reply = StoreServices.o("message", String.valueOf(e));
        }
        // the seed's image addresses are on this server
        reply(exchange, status, "application/json", reply.toString().replace("{server}", getUrl()));
    }

    private static void reply(HttpExchange exchange, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JsonObject readBody(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        String text = bytes.toString("UTF-8").trim();
        return text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
    }

    private static Map<String, String> readQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                query.put(decode(eq < 0 ? pair : pair.substring(0, eq), true), eq < 0 ? "" : decode(pair.substring(eq + 1), true));
            }
        }
        return query;
    }

    /** Percent-decoding; a '+' is a space in a query, itself in a path segment. */
    static String decode(String s, boolean inQuery) {
        try {
            return URLDecoder.decode(inQuery ? s : s.replace("+", "%2B"), "UTF-8");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
