// Part of the Twilio Video stand-in (com.twilio.video): reads the identity out of an access token.
// A token is a JWT whose payload holds grants.identity; a token that is not one is taken as the
// identity itself.
package com.twilio.video;

import android.util.Base64;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

final class AccessTokens {

    private AccessTokens() {
    }

    static String identity(String token) {
        if (token == null)
            return "";
        String[] parts = token.split("\\.");
        if (parts.length == 3) {
            try {
                byte[] payload = Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
                JSONObject grants = new JSONObject(new String(payload, StandardCharsets.UTF_8)).optJSONObject("grants");
                if (grants != null && grants.has("identity"))
                    return grants.getString("identity");
            } catch (Exception e) {
                return token;
            }
        }
        return token;
    }
}
