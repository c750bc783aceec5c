/*
 * Backend stand-in: what the app sent, kept in memory while the server runs: named tables of JSON
 * rows, each row with a numeric "id" when it is added, and the reference data shipped as JSON files
 * in stubs/server/data (folder from system property backend.data, else stubs/server/data).
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public final class Store {
    private static final Map<String, List<JsonObject>> TABLES = new ConcurrentHashMap<>();
    private static final Map<String, JsonElement> DATA = new ConcurrentHashMap<>();
    private static final AtomicLong IDS = new AtomicLong(1000);

    private Store() {
    }

    /** The rows of a table; callers synchronize on the list to change it. */
    public static List<JsonObject> table(String name) {
        return TABLES.computeIfAbsent(name, key -> new ArrayList<>());
    }

    /** Adds a row, giving it the next id unless it has one. */
    public static JsonObject insert(String name, JsonObject row) {
        if (!row.has("id")) {
            row.addProperty("id", nextId());
        }
        List<JsonObject> rows = table(name);
        synchronized (rows) {
            rows.add(row);
        }
        return row;
    }

    public static long nextId() {
        return IDS.incrementAndGet();
    }

    public static List<JsonObject> select(String name, Predicate<JsonObject> filter) {
        List<JsonObject> rows = table(name);
        synchronized (rows) {
            return rows.stream().filter(filter).collect(Collectors.toList());
        }
    }

    public static JsonObject first(String name, Predicate<JsonObject> filter) {
        List<JsonObject> found = select(name, filter);
        return found.isEmpty() ? null : found.get(0);
    }

    public static int delete(String name, Predicate<JsonObject> filter) {
        List<JsonObject> rows = table(name);
        synchronized (rows) {
            int before = rows.size();
            rows.removeIf(filter);
            return before - rows.size();
        }
    }

    /** A field of a row as a string, "" when absent. */
    public static String str(JsonObject row, String field) {
        JsonElement element = row == null ? null : row.get(field);
        return element == null || element.isJsonNull() ? ""
                : element.isJsonPrimitive() ? element.getAsString() : element.toString();
    }

    /** Reference data: stubs/server/data/NAME.json, read once. */
    public static JsonElement data(String name) {
        return DATA.computeIfAbsent(name, key -> {
            Path path = dataFile(key + ".json");
            try {
                return JsonParser.parseString(new String(Files.readAllBytes(path), StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new IllegalStateException("missing reference data " + path, e);
            }
        });
    }

    private static Path dataFile(String name) {
        return Paths.get(System.getProperty("backend.data", "stubs/server/data"), name);
    }

    /** A file that this server serves at /web/PATH, such as a picture: stubs/server/data/web/PATH, or null when there is none. */
    public static byte[] file(String path) throws IOException {
        Path file = dataFile(path.replaceFirst("^/+", "")).normalize();
        return file.startsWith(dataFile("web").normalize()) && Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
    }
}
