// Stand-in backend for the app: what an endpoint answers, and the app's response envelope.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

/**
 * The app reads {"status":bool,"message":text,"data":...} (ResponseParser.ParseDataObject and
 * ParseDataArray read "data"); most screens then read "status" and "statusMsg" inside "data".
 */
public final class Reply {
    public final int code;
    public final String contentType;
    public final byte[] body;

    public Reply(int code, String contentType, byte[] body) {
        this.code = code;
        this.contentType = contentType;
        this.body = body;
    }

    public static Reply json(int code, JsonElement json) {
        return new Reply(code, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    public static Reply json(JsonElement json) {
        return json(200, json);
    }

    public static Reply text(int code, String contentType, String text) {
        return new Reply(code, contentType + "; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    /** {"status":true,"message":message,"data":data} */
    public static Reply ok(String message, JsonElement data) {
        return json(envelope(true, message, data));
    }

    /**
     * {"status":false,"message":message,"data":{"status":false,"statusMsg":message,"result":0}},
     * so both readers of the envelope and readers of "data" see the failure and its message.
     */
    public static Reply fail(String message) {
        return json(envelope(false, message, result(false, message)));
    }

    public static JsonObject envelope(boolean status, String message, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("message", message);
        o.add("data", data == null ? JsonNull.INSTANCE : data);
        return o;
    }

    /** The inner {"status","statusMsg","result"} object most screens read from "data". */
    public static JsonObject result(boolean status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("statusMsg", message);
        o.addProperty("result", status ? 1 : 0);
        return o;
    }
}
