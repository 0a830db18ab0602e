/*
 * Stands in for the app's server: the data store of the stand-in (stubs/server). It holds the
 * data file (data.json) as a JSON tree plus everything the app uploaded since (sessions, uploaded
 * files, and whatever the area classes add), in memory.
 *
 * Sections are JSON objects ("apartment", "settings", "app_version"); lists are JSON arrays of
 * objects that carry a numeric "id" (except "sessions", "guards", "checkpoints"). Handlers run
 * under the store's lock.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public final class Store {

    private final JsonObject root;

    Store(Path dataFile) throws IOException {
        this.root = JsonParser.parseString(Files.readString(dataFile, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    // ---- generic access ----

    /** The object section (created empty when absent). */
    public synchronized JsonObject section(String name) {
        JsonElement element = root.get(name);
        if (element == null || !element.isJsonObject()) {
            element = new JsonObject();
            root.add(name, element);
        }
        return element.getAsJsonObject();
    }

    /** The list (created empty when absent). */
    public synchronized JsonArray list(String name) {
        JsonElement element = root.get(name);
        if (element == null || !element.isJsonArray()) {
            element = new JsonArray();
            root.add(name, element);
        }
        return element.getAsJsonArray();
    }

    /** The list's objects (a copy of the list, the same objects). */
    public synchronized List<JsonObject> objects(String name) {
        List<JsonObject> objects = new ArrayList<>();
        for (JsonElement element : list(name)) {
            if (element.isJsonObject()) {
                objects.add(element.getAsJsonObject());
            }
        }
        return objects;
    }

    public synchronized List<JsonObject> where(String name, Predicate<JsonObject> test) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject object : objects(name)) {
            if (test.test(object)) {
                found.add(object);
            }
        }
        return found;
    }

    public synchronized JsonObject first(String name, Predicate<JsonObject> test) {
        for (JsonObject object : objects(name)) {
            if (test.test(object)) {
                return object;
            }
        }
        return null;
    }

    public synchronized int count(String name, Predicate<JsonObject> test) {
        return where(name, test).size();
    }

    /** The object whose "id" is id, or null. */
    public synchronized JsonObject byId(String name, long id) {
        return first(name, o -> num(o, "id", Long.MIN_VALUE) == id);
    }

    /** One more than the largest "id" in the list (1 for an empty list). */
    public synchronized long nextId(String name) {
        long max = 0;
        for (JsonObject object : objects(name)) {
            max = Math.max(max, num(object, "id", 0));
        }
        return max + 1;
    }

    /** Adds the object to the list. */
    public synchronized void add(String name, JsonObject object) {
        list(name).add(object);
    }

    /** Removes the matching objects; returns how many. */
    public synchronized int remove(String name, Predicate<JsonObject> test) {
        JsonArray list = list(name);
        int removed = 0;
        for (int i = list.size() - 1; i >= 0; i--) {
            JsonElement element = list.get(i);
            if (element.isJsonObject() && test.test(element.getAsJsonObject())) {
                list.remove(i);
                removed++;
            }
        }
        return removed;
    }

    // ---- the apartment's entities ----

    public synchronized long aptId() {
        return num(section("apartment"), "apt_id", 0);
    }

    public synchronized JsonObject guardByEmail(String email) {
        String wanted = email == null ? "" : email.trim();
        return first("guards", g -> wanted.equalsIgnoreCase(str(g, "email")));
    }

    public synchronized JsonObject guardById(long ownerId) {
        return first("guards", g -> num(g, "owner_id", -1) == ownerId);
    }

    public synchronized JsonObject flat(long flatId) {
        return byId("flats", flatId);
    }

    /** "A-101" for flat 1001 (tower-number, as the app's towers and flat pickers read it). */
    public synchronized String flatName(long flatId) {
        JsonObject flat = flat(flatId);
        if (flat == null) {
            return "";
        }
        String tower = str(flat, "tower");
        return tower.isEmpty() ? str(flat, "number") : tower + "-" + str(flat, "number");
    }

    public synchronized JsonObject resident(long id) {
        return byId("residents", id);
    }

    public synchronized JsonObject staff(long id) {
        return byId("staff", id);
    }

    // ---- JSON helpers ----

    /** The string value ("" when absent or null; numbers and booleans as text). */
    public static String str(JsonObject object, String key) {
        JsonElement element = object == null ? null : object.get(key);
        if (element == null || element.isJsonNull()) {
            return "";
        }
        return element.isJsonPrimitive() ? element.getAsString() : element.toString();
    }

    public static long num(JsonObject object, String key, long fallback) {
        JsonElement element = object == null ? null : object.get(key);
        if (element == null || element.isJsonNull() || !element.isJsonPrimitive()) {
            return fallback;
        }
        try {
            return element.getAsJsonPrimitive().isBoolean()
                    ? (element.getAsBoolean() ? 1 : 0)
                    : (long) Double.parseDouble(element.getAsString().trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    public static boolean bool(JsonObject object, String key, boolean fallback) {
        JsonElement element = object == null ? null : object.get(key);
        if (element == null || element.isJsonNull() || !element.isJsonPrimitive()) {
            return fallback;
        }
        if (element.getAsJsonPrimitive().isBoolean()) {
            return element.getAsBoolean();
        }
        String text = element.getAsString().trim();
        return "1".equals(text) || "true".equalsIgnoreCase(text);
    }

    /** The array value (empty when absent). */
    public static JsonArray array(JsonObject object, String key) {
        JsonElement element = object == null ? null : object.get(key);
        return element != null && element.isJsonArray() ? element.getAsJsonArray() : new JsonArray();
    }
}
