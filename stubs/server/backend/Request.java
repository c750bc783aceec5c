/*
 * Backend stand-in: what one call sent: method, path, query and form fields, JSON body, headers and
 * the parts of a multipart upload.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Request {
    public final String method;
    public final String path;
    public final byte[] body;
    /** Query-string fields, form fields and the text parts of a multipart body. */
    public final Map<String, String> params = new LinkedHashMap<>();
    /** File parts of a multipart body, by field name. */
    public final Map<String, Upload> files = new LinkedHashMap<>();
    private final HttpExchange exchange;
    private JsonObject json;

    /** One uploaded file. */
    public static final class Upload {
        public final String fileName;
        public final byte[] data;

        Upload(String fileName, byte[] data) {
            this.fileName = fileName;
            this.data = data;
        }
    }

    Request(HttpExchange exchange) throws IOException {
        this.exchange = exchange;
        this.method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        // endpoint_app_soa names the gateway's /soa folder; the paths below it are the same
        this.path = path.startsWith("/soa/") ? path.substring(4) : path;
        this.body = readAll(exchange.getRequestBody());
        parseForm(exchange.getRequestURI().getRawQuery());
        String type = header("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(text());
        } else if (type != null && type.startsWith("multipart/form-data")) {
            Multipart.parse(this, type);
        }
    }

    public String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    public String text() {
        return new String(body, StandardCharsets.UTF_8);
    }

    /** The body as a JSON object; an empty or non-object body gives an empty object. */
    public JsonObject json() {
        if (json == null) {
            json = new JsonObject();
            try {
                JsonElement element = JsonParser.parseString(text());
                if (element.isJsonObject()) {
                    json = element.getAsJsonObject();
                }
            } catch (RuntimeException ignored) {
                // not JSON: the fields are in params
            }
        }
        return json;
    }

    /** A field from the JSON body, else from the query or form; null when absent. */
    public String param(String name) {
        JsonElement element = json().get(name);
        if (element != null && !element.isJsonNull()) {
            return element.isJsonPrimitive() ? element.getAsString() : element.toString();
        }
        return params.get(name);
    }

    public String param(String name, String fallback) {
        String value = param(name);
        return value == null || value.isEmpty() ? fallback : value;
    }

    public int intParam(String name, int fallback) {
        try {
            return Integer.parseInt(param(name, String.valueOf(fallback)));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private void parseForm(String raw) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(decode(key), decode(value));
        }
    }

    private static String decode(String value) {
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (Exception e) {
            return value;
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static Map<String, String> headersOf(String block) {
        Map<String, String> headers = new HashMap<>();
        for (String line : block.split("\r\n")) {
            int colon = line.indexOf(':');
            if (colon > 0) {
                headers.put(line.substring(0, colon).trim().toLowerCase(), line.substring(colon + 1).trim());
            }
        }
        return headers;
    }
}
