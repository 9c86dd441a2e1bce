/*
 * Hands out one shared instance, created on the first getInstance call, whose device-registration
 * builder returns a new empty HashMap on each call.
 */
package com.synozo.dmfh.apicommunicator;

import java.util.HashMap;
import java.util.Map;

public class RequestMapGenerator {
    private static RequestMapGenerator instance = null;

    public static RequestMapGenerator getInstance() {
        if (instance == null)
            instance = new RequestMapGenerator();
        return instance;
    }

    public Map<String, String> getDeviceRegistrationAPIRequestBody(String deviceID, String deviceToken, String deviceType, String uid) {
        Map<String, String> map = new HashMap<>();
        return map;
    }
}
