/*
 * Backend stand-in: finds the endpoint for a path and writes its answer. A path registered with a
 * trailing "/*" serves every path below it. Each call is logged on standard output.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Routes implements HttpHandler {
    static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private final Map<String, Handler> exact = new ConcurrentHashMap<>();
    private final Map<String, Handler> prefixes = new ConcurrentHashMap<>();

    /** Raw bytes to send as they are, for downloads and web pages. */
    public static final class Raw {
        final String contentType;
        final byte[] data;
        final Map<String, String> headers;
        int status = 200;

        public Raw(String contentType, byte[] data, Map<String, String> headers) {
            this.contentType = contentType;
            this.data = data;
            this.headers = headers;
        }
    }

    /** A plain web page with its title as a heading over the body. */
    public static Raw page(String title, String body) {
        return new Raw("text/html;charset=UTF-8", ("<html><head><meta name=\"viewport\" content=\"width=device-width\"><title>" + title
                + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8), null);
    }

    /** Status 404 with a line of text, for a file or page that isn't there. */
    public static Raw notFound(String what) {
        Raw raw = new Raw("text/plain;charset=UTF-8", ("not found: " + what).getBytes(StandardCharsets.UTF_8), null);
        raw.status = 404;
        return raw;
    }

    public void add(String path, Handler handler) {
        if (path.endsWith("/*")) {
            prefixes.put(path.substring(0, path.length() - 1), handler);
        } else {
            exact.put(path, handler);
        }
    }

    Handler find(String path) {
        Handler handler = exact.get(path);
        String best = null;
        if (handler == null) {
            for (String prefix : prefixes.keySet()) {
                if (path.startsWith(prefix) && (best == null || prefix.length() > best.length())) {
                    best = prefix;
                }
            }
            handler = best == null ? null : prefixes.get(best);
        }
        return handler;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        Object answer;
        try {
            Request request = new Request(exchange);
            Handler handler = find(request.path);
            System.out.println("backend: " + request.method + " " + request.path + " " + request.params
                    + (request.body.length > 0 && request.files.isEmpty() && !"application/zip".equals(request.header("Content-Type"))
                    ? " " + request.text() : "") + (request.header("Cookie") != null ? " Cookie: " + request.header("Cookie") : ""));
            if (handler == null) {
                status = 404;
                answer = Envelope.fail("E_NOT_FOUND", "no such path: " + request.path);
            } else {
                answer = handler.handle(request);
            }
        } catch (Exception e) {
            e.printStackTrace(System.out);
            status = 500;
            answer = Envelope.fail("E_SERVER", String.valueOf(e));
        }
        byte[] data;
        String type = "application/json;charset=UTF-8";
        if (answer instanceof Raw) {
            Raw raw = (Raw) answer;
            data = raw.data;
            type = raw.contentType;
            status = raw.status;
            if (raw.headers != null) {
                raw.headers.forEach((key, value) -> exchange.getResponseHeaders().add(key, value));
            }
        } else {
            data = (answer instanceof String ? (String) answer : GSON.toJson(answer)).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }
}
