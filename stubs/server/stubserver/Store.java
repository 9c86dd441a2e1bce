// Stand-in backend for the app: its in-memory data, loaded from stubs/server/seed.json and seed/*.json.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;

/**
 * The seed's JSON object, kept as it is and changed by the calls: named tables (JSON arrays of
 * objects: patients, users, doctors, departments, locations, ...) and single values
 * (minAppVersion, lastOtp, ...). The server holds this Store's lock while an endpoint runs; a
 * test that changes it while calls may be running should do the same.
 */
public final class Store {
    private static final SecureRandom RANDOM = new SecureRandom();
    private final JsonObject root;

    private Store(JsonObject root) {
        this.root = root;
    }

    /** Reads the seed, then each area's file in the seed/ folder beside it (its tables added). */
    public static Store load(File seed) throws IOException {
        Store store = new Store(read(seed));
        File[] areas = new File(seed.getParentFile(), "seed").listFiles((dir, name) -> name.endsWith(".json"));
        if (areas != null) {
            java.util.Arrays.sort(areas);
            for (File area : areas) {
                for (java.util.Map.Entry<String, JsonElement> e : read(area).entrySet()) {
                    if (e.getValue().isJsonArray()) {
                        store.table(e.getKey()).addAll(e.getValue().getAsJsonArray());
                    } else {
                        store.root.add(e.getKey(), e.getValue());
                    }
                }
            }
        }
        return store;
    }

    private static JsonObject read(File file) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    public JsonObject root() {
        return root;
    }

    /** The table with this name, made empty if the seed has none. */
    public JsonArray table(String name) {
        if (!root.has(name) || !root.get(name).isJsonArray()) {
            root.add(name, new JsonArray());
        }
        return root.getAsJsonArray(name);
    }

    /** The first row whose field equals the value (ignoring case), or null. */
    public JsonObject find(String table, String field, String value) {
        if (value == null) {
            return null;
        }
        for (JsonElement e : table(table)) {
            JsonObject row = e.getAsJsonObject();
            if (value.equalsIgnoreCase(text(row, field))) {
                return row;
            }
        }
        return null;
    }

    /**
     * Keeps an uploaded file in the "uploads" table (data as Base64) under its owner (an MRN or
     * guest profile id) and returns the row.
     */
    public JsonObject addUpload(String owner, Multipart.Part part) {
        JsonObject row = new JsonObject();
        row.addProperty("uploadId", nextNumber("uploads", "uploadId", 1));
        row.addProperty("owner", owner);
        row.addProperty("name", part.name);
        row.addProperty("filename", part.filename);
        row.addProperty("contentType", part.contentType);
        row.addProperty("size", part.data.length);
        row.addProperty("data", java.util.Base64.getEncoder().encodeToString(part.data));
        table("uploads").add(row);
        return row;
    }

    /** A top-level value as text, or null. */
    public String get(String key) {
        return text(root, key);
    }

    public void set(String key, String value) {
        root.addProperty(key, value);
    }

    /** A named JSON object at the top level (a map such as sessions or otps), made if missing. */
    public JsonObject map(String name) {
        if (!root.has(name) || !root.get(name).isJsonObject()) {
            root.add(name, new JsonObject());
        }
        return root.getAsJsonObject(name);
    }

    /** The last OTP code the server made (Mob_SendOTP). */
    public String lastOtp() {
        return get("lastOtp");
    }

    /** The OTP code last made for a mobile number or MRN, or null. */
    public String otpFor(String mobileOrMrn) {
        return text(map("otps"), mobileOrMrn);
    }

    /** One more than the largest number found in the field over the table, or start if empty. */
    public long nextNumber(String table, String field, long start) {
        long max = start - 1;
        for (JsonElement e : table(table)) {
            String v = text(e.getAsJsonObject(), field);
            if (v != null) {
                try {
                    max = Math.max(max, Long.parseLong(v.replaceAll("\\D", "")));
                } catch (NumberFormatException ignored) {
                    // not a numbered row
                }
            }
        }
        return max + 1;
    }

    /** A field as text (numbers and booleans too), or null when absent or JSON null. */
    public static String text(JsonObject o, String field) {
        if (o == null || !o.has(field) || o.get(field).isJsonNull()) {
            return null;
        }
        JsonElement v = o.get(field);
        return v.isJsonPrimitive() ? v.getAsString() : v.toString();
    }

    public static String randomToken() {
        byte[] b = new byte[24];
        RANDOM.nextBytes(b);
        return java.util.Base64.getUrlEncoder().withoutPadding().encodeToString(b);
    }

    /** A random code of the given number of digits. */
    public static String randomDigits(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            sb.append(RANDOM.nextInt(10));
        }
        return sb.toString();
    }
}
