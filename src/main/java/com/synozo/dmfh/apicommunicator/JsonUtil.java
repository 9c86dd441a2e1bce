/*
 * Checks that a JSON object exists and has a non-null value under a key.
 */
package com.synozo.dmfh.apicommunicator;

import org.json.JSONObject;

public class JsonUtil {

    public static boolean isCorrectJSONNode(JSONObject jsonObject, String nodeName) {
        return jsonObject != null && jsonObject.has(nodeName) && !jsonObject.isNull(nodeName);
    }
}
