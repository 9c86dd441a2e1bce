/*
 * Sends the app's HTTP calls through a Volley request queue that each VolleyClient owns.
 * sendGetRequestBaseUrl takes a full URL; every other send method appends the API name to the base
 * URL stored in MyPreferences. The JSON POST, GET and map methods add language and login-token
 * headers read from preferences. Request bodies go through the private helpers, which may add the
 * logged-in user's id and key, turn the fields into JSON, encrypt them with
 * StaticData.encryptStringData and wrap the result under a "request" key. Each request gets a
 * 180-second timeout with one retry and is tagged with its URL or API name. Failures with no HTTP
 * response or a 403 mostly go to StaticData.showErrorMSGOrLogout, and other failures go to the
 * caller's error listener.
 */
package com.synozo.dmfh.apicommunicator;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.synozo.dmfh.utils.MyPreferences;
import com.synozo.dmfh.utils.StaticData;
import com.synozo.dmfh.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VolleyClient {
    private final String tag = VolleyClient.class.getName();
    private RequestQueue mVolleyRequestQueue;
    private Context context;


    public VolleyClient(Context context) {
        // The queue is created once per VolleyClient, and every send method uses only this queue.
        if (mVolleyRequestQueue == null) {
            // Volley.newRequestQueue starts the queue's dispatcher threads at once, so requests
            // added later run without a separate start call.
            mVolleyRequestQueue = Volley.newRequestQueue(context);
        }
    }

    /**
     * For "/x/photo.jpg" the extension "jpg" maps to "image/jpeg"; when MimeTypeMap knows no type
     * for the extension, the result is null.
     */
    private static String getMimeType(String url) {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return type;
    }

    /**
     * Unlike the other send methods, this takes a complete URL and overrides no headers, so no
     * Authorization or Accept-Language header is added.
     */
    public void sendGetRequestBaseUrl(final Context mContext, final String apiURL, final Response.Listener<String> mListener, final Response.ErrorListener mErrorListener) {
        StringRequest mGetRequest;

        mGetRequest = new StringRequest(Request.Method.GET,
                apiURL,
                mListener,
                error -> {
                    // A null networkResponse means no HTTP reply arrived at all, as with a timeout
                    // or lost connection; that case and a 403 are handled app-wide by
                    // StaticData.showErrorMSGOrLogout, and the caller's listener is not called for
                    // them.
                    if (error.networkResponse == null || error.networkResponse.statusCode == 403) {
                        StaticData.showErrorMSGOrLogout(mContext,error);
                    } else {
                        // Other HTTP failures, such as a 400 or 500, reach the caller's error
                        // listener.
                        mErrorListener.onErrorResponse(error);
                    }

                });

        // 180000 ms timeout and one retry; with a backoff multiplier of 1.0, Volley's
        // DefaultRetryPolicy adds 100% to the timeout before retrying, so the second attempt waits
        // up to 360000 ms.
        mGetRequest.setRetryPolicy(
                new DefaultRetryPolicy(180000, 1,
                        1.0f));

        // Here the tag is the full URL, while the other send methods tag with the API name;
        // Volley's cancelAll(tag) matches on this value.
        mGetRequest.setTag(apiURL);
        mVolleyRequestQueue.add(mGetRequest);
    }

    public void sendPostRequestWithJsonPara(final Context mContext, final String apiName, JSONObject jsonData,
                                            final Response.Listener<JSONObject> mListener,
                                            final Response.ErrorListener mErrorListener) {
        // A null body returns silently: nothing is queued and neither listener is ever called.
        if (jsonData == null) {
            return;
        }
        MyPreferences myPreferences = new MyPreferences(mContext);
        // The base URL is read from preferences on every call, and apiName is appended with no
        // separator added, so the two must join correctly as they stand.
        String apiURL = myPreferences.getBaseUrl() + apiName;
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest
                (Request.Method.POST,
                        apiURL, sendJsonObjectInEncryptedFormat(mContext, jsonData.toString(), apiName),
                        mListener,
                        error -> {


                            // Calls whose name contains MOB_RefreshToken are excluded, so even a
                            // 403 or a missing response on that call goes to the caller's error
                            // listener rather than to showErrorMSGOrLogout.
                            if ((error.networkResponse == null || error.networkResponse.statusCode == 403) && !apiName.contains("MOB_RefreshToken")) {
                                StaticData.showErrorMSGOrLogout(mContext,error);
                            } else {
                                mErrorListener.onErrorResponse(error);
                            }
                        }) {

                    @Override
                    public Map<String, String> getHeaders() {
                        Map<String, String> header = new HashMap<>();
                        header.put("Content-Type", "application/json");

                        header.put("Accept-Language", myPreferences.getAppliedLanguage());
                        if (myPreferences.getUserloginData() != null) {
                            // The token type and access token are joined by one space, so type
                            // "Bearer" and token "abc" give "Bearer abc"; all four login headers
                            // are left out when no login data is stored.
                            header.put("Authorization", myPreferences.getUserloginData().getToken_type() + " " + myPreferences.getUserloginData().getAccess_token());
                            header.put("RefreshToken", myPreferences.getUserloginData().getRefresh_token());
                            header.put("UserType", myPreferences.getUserloginData().getUserType());
                        }
                        return header;
                    }
                };
        jsonObjectRequest.setRetryPolicy(
                new DefaultRetryPolicy(180000, 1,
                        1.0f));
        jsonObjectRequest.setTag(apiName);
        mVolleyRequestQueue.add(jsonObjectRequest);


    }

    /**
     * Uses the same header set as the JSON POST, but the request is a GET with no body and the
     * reply comes back as a string.
     */
    public void sendGetRequest(final Context mContext, final String apiName, final Response.Listener<String> mListener,
                               final Response.ErrorListener mErrorListener) {

        MyPreferences myPreferences = new MyPreferences(mContext);
        String apiURL = myPreferences.getBaseUrl() + apiName;

        StringRequest mGetRequest = new StringRequest(Request.Method.GET,
                apiURL, mListener,
                error -> {
                    if (error.networkResponse == null || error.networkResponse.statusCode == 403) {
                    StaticData.showErrorMSGOrLogout(mContext,error);
                } else {
                    mErrorListener.onErrorResponse(error);
                }

            }) {
        @Override
        public Map<String, String> getHeaders() {
            Map<String, String> header = new HashMap<>();
            header.put("Content-Type", "application/json");
            header.put("Accept-Language", myPreferences.getAppliedLanguage());

            if (myPreferences.getUserloginData()!=null) {
                header.put("Authorization", myPreferences.getUserloginData().getToken_type() + " " + myPreferences.getUserloginData().getAccess_token());
                header.put("RefreshToken", myPreferences.getUserloginData().getRefresh_token());
                header.put("UserType", myPreferences.getUserloginData().getUserType());
            }
            return header;
        }
    };
        mGetRequest.setRetryPolicy(
                new DefaultRetryPolicy(180000, 1,
                        1.0f));
        mGetRequest.setTag(apiName);
        mVolleyRequestQueue.add(mGetRequest);
}

    /**
     * With params this sends a form POST; with null params it falls back to a GET on the same URL
     * with no parameters and no encryption.
     */
    public void sendPostRequestWithMap(final Context mContext, final String apiName, Map mParams,
                                       final Response.Listener<String> mListener, final Response.ErrorListener mErrorListener) {

        StringRequest mPostRequest;
        MyPreferences myPreferences = new MyPreferences(mContext);
        String apiURL = myPreferences.getBaseUrl() + apiName;

        if (mParams != null) {
            mPostRequest = new StringRequest(Request.Method.POST,
                    apiURL,
                    mListener,
                    error -> {
                        // Two API names are exempt from the app-wide handling of missing responses
                        // and 403s. Every case not sent to showErrorMSGOrLogout reaches
                        // mErrorListener through one of the two later branches, which do the same
                        // thing.
                        if ((error.networkResponse == null || error.networkResponse.statusCode == 403) &&
                                (!apiName.contains("MOB_SaveVCAppointmentDetail") && !apiName.contains("Mob_PatientRejectedCall"))) {
                            StaticData.showErrorMSGOrLogout(mContext,error);
                        } else if (apiName.contains("MOB_SaveVCAppointmentDetail") ||
                                (apiName.contains("Mob_PatientRejectedCall") && apiName.contains("MOB_UpdateVCAppointmentStatus"))) {
                            mErrorListener.onErrorResponse(error);
                        } else {
                            mErrorListener.onErrorResponse(error);
                        }
                    }) {
                @Override
                protected Map<String, String> getParams() {
                    // Only an apiName equal, ignoring case, to "/api/MOB_AuthenticateUser" sends
                    // its map as given; any other name, even one that contains this text, sends
                    // the encrypted "request" wrapper.
                    return apiName.equalsIgnoreCase("/api/MOB_AuthenticateUser") ? mParams : sendMapInEncryptedFormat(mContext, mParams, apiName);
                }

                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> header = new HashMap<>();
                    // Form encoding matches how StringRequest writes the getParams map into the
                    // body.
                    header.put("Content-Type", "application/x-www-form-urlencoded");
                    header.put("Accept-Language", myPreferences.getAppliedLanguage());
                    if (myPreferences.getUserloginData() != null) {
                        header.put("Authorization", myPreferences.getUserloginData().getToken_type() + " " + myPreferences.getUserloginData().getAccess_token());
                        header.put("RefreshToken", myPreferences.getUserloginData().getRefresh_token());
                        header.put("UserType", myPreferences.getUserloginData().getUserType());
                    }
                    return header;
                }

            };
        } else {
            // This null-params branch keeps the same headers but has no getParams override and no
            // API-name exceptions in its error routing.
            mPostRequest = new StringRequest(Request.Method.GET,
                    apiURL,
                    mListener,
                    error -> {
                        if (error.networkResponse == null || error.networkResponse.statusCode == 403) {
                            StaticData.showErrorMSGOrLogout(mContext,error);
                        } else {
                            mErrorListener.onErrorResponse(error);
                        }

                    }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> header = new HashMap<>();
                    header.put("Content-Type", "application/x-www-form-urlencoded");
                    header.put("Accept-Language", myPreferences.getAppliedLanguage());

                    if (myPreferences.getUserloginData() != null) {
                        header.put("Authorization", myPreferences.getUserloginData().getToken_type() + " " + myPreferences.getUserloginData().getAccess_token());
                        header.put("RefreshToken", myPreferences.getUserloginData().getRefresh_token());
                        header.put("UserType", myPreferences.getUserloginData().getUserType());
                    }
                    return header;
                }
            };
        }
        mPostRequest.setRetryPolicy(
                new DefaultRetryPolicy(180000, 1,
                        1.0f));
        mPostRequest.setTag(apiName);
        mVolleyRequestQueue.add(mPostRequest);


    }

    /**
     * The caller's header map is passed straight to VolleyMultipartRequest, and unlike the other
     * send methods no headers from preferences are added here.
     */
    public void uploadDataImage(final Context mContext, final String apiName, final String filepath, final String mImageName, Map<String, String> header, final Map<String, String> mParams,
                                Response.Listener<NetworkResponse> mListener, Response.ErrorListener mErrorListener) {
        MyPreferences myPreferences = new MyPreferences(mContext);
        String apiURL = myPreferences.getBaseUrl() + apiName;
        VolleyMultipartRequest multipartRequest;
        multipartRequest = new VolleyMultipartRequest(apiURL, header, mListener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only names containing MOB_SaveVCAppointmentDetail are exempt from the app-wide
                // handling of missing responses and 403s.
                if ((error.networkResponse == null || error.networkResponse.statusCode == 403) && !apiName.contains("MOB_SaveVCAppointmentDetail")) {
                    StaticData.showErrorMSGOrLogout(mContext,error);
                } else {
                    mErrorListener.onErrorResponse(error);
                }

            }
        }) {

            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();
                // The form fields are encrypted without adding UserId and UniqueKey, and the
                // resulting one-entry {"request": ...} map is sent as JSON text in the single
                // formData field.
                JSONObject jsonObject = new JSONObject(sendMapInEncryptedFormatMultipart(mContext, mParams, apiName));
                params.put("formData", jsonObject.toString());
                return params;
            }

            @Override
            protected Map<String, DataPart> getByteData() {
                Map<String, DataPart> params = new HashMap<>();
                // A null or empty path adds no file part, so the request then carries only
                // formData.
                if (!TextUtils.isEmpty(filepath)) {
                    byte[] images = getByteDataFromFile(filepath);
                    String mimeType = getMimeType(filepath);
                    String ext = filepath.substring(filepath.lastIndexOf("."));
                    // The file is sent under the field mImageName, named with the current time in
                    // milliseconds plus the original extension; "/pics/a.png" at 1234567890123 ms
                    // becomes "1234567890123.png". mimeType is null when the extension is unknown.
                    params.put(mImageName, new DataPart(Calendar.getInstance().getTimeInMillis() + ext, images, mimeType));
                }
                return params;
            }
        };

        multipartRequest.setRetryPolicy(
                new DefaultRetryPolicy(180000, 1,
                        1.0f));
        // Tagged with the API name, like the other methods that build their URL from preferences.
        multipartRequest.setTag(apiName);

        mVolleyRequestQueue.add(multipartRequest);

    }

    /**
     * Reads the whole file into a buffer sized from File.length(). For a missing file the length
     * is 0, opening it throws FileNotFoundException, which is an IOException, and the method then
     * throws IllegalStateException.
     */
    private byte[] getByteDataFromFile(String filePath) {
        byte[] buffer;
        File file = new File(filePath);
        int size = (int) file.length();
        buffer = new byte[size];
        BufferedInputStream buf = null;
        try {
            buf = new BufferedInputStream(new FileInputStream(file));
            buf.read(buffer, 0, buffer.length);
        } catch (IOException e) {
            // On a read failure, the request fails instead of sending the buffer.
            Log.e("IOException", e.getMessage());
            throw new IllegalStateException("Unable to read " + filePath, e);
        } finally {
            // The stream is closed whether or not the read failed, and a failed close is only
            // logged.
            if (buf != null) {
                try {
                    buf.close();
                } catch (IOException e) {
                    Log.e(tag, "IOException", e);
                }
            }
        }
        return buffer;
    }

    /**
     * Parses the JSON text again, so adding UserId and UniqueKey changes a new object and not the
     * caller's jsonData. On a JSONException it returns null, and the request is then queued with
     * that null body.
     */
    private JSONObject sendJsonObjectInEncryptedFormat(Context mContext, String data, String apiName) {
        MyPreferences myPreferences = new MyPreferences(mContext);
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(data);

            // For a logged-in user, the id and unique key go inside the encrypted payload as well
            // as being sent as headers.
            if (myPreferences.isLogin()) {
                jsonObject.put("UserId", myPreferences.getUserloginData().getUserid());
                jsonObject.put("UniqueKey", myPreferences.getUserloginData().getUniqueKey());
            }
            final JSONObject callParam = new JSONObject();
            callParam.put("request", StaticData.encryptStringData(jsonObject.toString()));
            // The log line pairs the plain input with the encrypted wrapper.
            Utils.ShowLogReq(apiName, data + " :  " + callParam);
            return callParam;
        } catch (JSONException e) {
            Log.e(tag, "JSONException", e);

            return null;
        }

    }

    private Map<String, String> sendMapInEncryptedFormat(Context mContext, Map<String, String> data, String apiName) {
        MyPreferences myPreferences = new MyPreferences(mContext);
        // Copies the caller's map before adding the user fields, so mParams stays as it was
        // passed.
        Map<String, String> params = new HashMap<>(data);
        if (myPreferences.isLogin()) {
            params.put("UserId", myPreferences.getUserloginData().getUserid());
            params.put("UniqueKey", myPreferences.getUserloginData().getUniqueKey());
        }

        Gson json = new Gson();
        // The raw HashMap type token makes Gson write the entries as one plain JSON object, such
        // as {"name":"x","UserId":"7"}, which is then encrypted into the only returned entry,
        // "request".
        Type type = new TypeToken<HashMap>() {
        }.getType();
        String a = json.toJson(params, type);

        final Map<String, String> callParam = new HashMap<>();
        callParam.put("request", StaticData.encryptStringData(a));
        Utils.ShowLogReq(apiName, data + " :  " + callParam);
        return callParam;
    }

    /**
     * Wraps the fields the same way as sendMapInEncryptedFormat but adds no login fields;
     * uploadDataImage is its caller.
     */
    private Map<String, String> sendMapInEncryptedFormatMultipart(Context mContext, Map<String, String> data, String apiName) {
        Map<String, String> params = new HashMap<>(data);
        Gson json = new Gson();
        Type type = new TypeToken<HashMap>() {
        }.getType();
        String a = json.toJson(params, type);
        final Map<String, String> callParam = new HashMap<>();
        callParam.put("request", StaticData.encryptStringData(a));
        Utils.ShowLogReq(apiName, data + " :  " + callParam);
        return callParam;
    }

    /**
     * A response listener for the send methods that takes the reply as getResults.
     */
    public interface VolleyCallback extends Response.Listener<String> {
        void getResults(String response);

        /**
         * The default onResponse forwards to getResults, so a lambda written for getResults can be
         * passed to any send method that takes a Response.Listener<String>.
         */
        @Override
        default void onResponse(String response) {
            getResults(response);
        }
    }

    /**
     * An error listener for the send methods that takes the error as getError.
     */
    public interface VolleyErrorCallback extends Response.ErrorListener {
        void getError(VolleyError error);

        /**
         * The default onErrorResponse forwards to getError, so a lambda written for getError can
         * be passed to every send method, uploadDataImage included.
         */
        @Override
        default void onErrorResponse(VolleyError error) {
            getError(error);
        }
    }
}
