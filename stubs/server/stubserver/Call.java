// Stand-in backend for the app: one request, its parameters decoded the way the app sends them.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Reads the parameters from the query string and the body, in each of the app's encodings:
 * a form with one field "request" (encrypted JSON), a plain form (MOB_AuthenticateUser), a JSON
 * body {"request":"<encrypted>"}, and multipart with a "formData" part holding
 * {"request":"<encrypted>"} beside file parts. Parameter names match ignoring case.
 */
public final class Call {
    public final String method;
    public final String path;
    private final HttpExchange exchange;
    private final StubServer server;
    private final JsonObject params = new JsonObject();
    private final List<Multipart.Part> files = new ArrayList<>();
    JsonObject user;

    Call(StubServer server, HttpExchange exchange) throws IOException {
        this.server = server;
        this.exchange = exchange;
        this.method = exchange.getRequestMethod();
        this.path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            readForm(query);
        }
        byte[] body;
        try (InputStream in = exchange.getRequestBody()) {
            body = in.readAllBytes();
        }
        if (body.length > 0) {
            readBody(body, header("Content-Type"));
        }
    }

    private void readBody(byte[] body, String contentType) {
        String type = contentType == null ? "" : contentType.toLowerCase(Locale.ROOT);
        if (type.startsWith("multipart/")) {
            for (Multipart.Part part : Multipart.parse(body, Multipart.boundary(contentType))) {
                if (part.filename != null) {
                    files.add(part);
                } else if (part.name.equalsIgnoreCase("formData")) {
                    readJson(part.text());
                } else {
                    put(part.name, part.text());
                }
            }
            return;
        }
        String text = new String(body, StandardCharsets.UTF_8);
        if (type.contains("json") || text.trim().startsWith("{")) {
            readJson(text);
        } else {
            readForm(text);
        }
    }

    private void readJson(String text) {
        JsonElement parsed = JsonParser.parseString(text);
        if (!parsed.isJsonObject()) {
            throw new IllegalArgumentException("body is not a JSON object");
        }
        JsonObject o = parsed.getAsJsonObject();
        if (o.has("request") && o.get("request").isJsonPrimitive()) {
            readEncrypted(o.get("request").getAsString());
        } else {
            o.entrySet().forEach(e -> params.add(e.getKey(), e.getValue()));
        }
    }

    private void readForm(String text) {
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            if (key.equals("request")) {
                readEncrypted(value);
            } else {
                put(key, value);
            }
        }
    }

    private void readEncrypted(String encrypted) {
        JsonElement inner = JsonParser.parseString(Crypto.decrypt(encrypted));
        if (!inner.isJsonObject()) {
            throw new IllegalArgumentException("decrypted request is not a JSON object");
        }
        inner.getAsJsonObject().entrySet().forEach(e -> params.add(e.getKey(), e.getValue()));
    }

    private void put(String key, String value) {
        params.addProperty(key, value);
    }

    /** All parameters as sent (after decryption). */
    public JsonObject params() {
        return params;
    }

    /**
     * The first of the names that is present and not empty, as text; null when none is. Names
     * match ignoring case.
     */
    public String param(String... names) {
        for (String name : names) {
            for (Map.Entry<String, JsonElement> e : params.entrySet()) {
                if (e.getKey().equalsIgnoreCase(name) && !e.getValue().isJsonNull()) {
                    String v = e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString();
                    if (!v.isEmpty()) {
                        return v;
                    }
                }
            }
        }
        return null;
    }

    /** Same as param, with a default for a missing value. */
    public String paramOr(String fallback, String... names) {
        String v = param(names);
        return v == null ? fallback : v;
    }

    public List<Multipart.Part> files() {
        return files;
    }

    public String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    /** The access token from "Authorization: <token_type> <access_token>", or null. */
    public String token() {
        String auth = header("Authorization");
        if (auth == null || auth.isBlank()) {
            return null;
        }
        String[] words = auth.trim().split("\\s+");
        return words[words.length - 1];
    }

    /** True when the app asks for Arabic (Accept-Language "ar"). */
    public boolean arabic() {
        String lang = header("Accept-Language");
        return lang != null && lang.trim().toLowerCase(Locale.ROOT).startsWith("ar");
    }

    /** The message in the language the app asked for. */
    public String msg(String english, String arabic) {
        return arabic() ? arabic : english;
    }

    /** The signed-in user's record (from the token); null on public endpoints without one. */
    public JsonObject user() {
        return user;
    }

    public Store store() {
        return server.store();
    }

    public StubServer server() {
        return server;
    }
}
