/*
 * Sends a multipart/form-data POST through Volley and hands the unparsed NetworkResponse to the
 * listener. Volley asks for getBodyContentType and getBody. getBody writes the parts from
 * getParams and getByteData between delimiters built from a boundary that is fixed for each
 * request object. Subclasses supply the form by overriding those two methods, and DataPart carries
 * each file's name, bytes and type.
 */
package com.synozo.dmfh.apicommunicator;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;

/**
 * A POST whose body is multipart/form-data: one text part for each entry of getParams() and one
 * file part for each entry of getByteData(). The raw NetworkResponse goes to the listener.
 */
public class VolleyMultipartRequest extends Request<NetworkResponse> {

    private static final String TWO_HYPHENS = "--";
    private static final String LINE_END = "\r\n";
    /**
     * Fixed when the request object is made, so the header from getBodyContentType and every
     * delimiter in getBody use the same value. The boundary must not occur inside any part's
     * content.
     */
    private final String boundary = "apiclient-" + System.currentTimeMillis();

    private final Response.Listener<NetworkResponse> mListener;
    private final Map<String, String> mHeaders;

    public VolleyMultipartRequest(String url, Map<String, String> headers,
                                  Response.Listener<NetworkResponse> listener,
                                  Response.ErrorListener errorListener) {
        super(Method.POST, url, errorListener);
        this.mListener = listener;
        this.mHeaders = headers;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // A given map replaces Volley's default headers rather than adding to them.
        return mHeaders != null ? mHeaders : super.getHeaders();
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data;boundary=" + boundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        try {
            // Volley's default getParams returns null, which leaves the body with no text parts.
            Map<String, String> params = getParams();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    writeTextPart(dos, entry.getKey(), entry.getValue());
                }
            }
            Map<String, DataPart> data = getByteData();
            if (data != null) {
                for (Map.Entry<String, DataPart> entry : data.entrySet()) {
                    writeDataPart(dos, entry.getKey(), entry.getValue());
                }
            }
            // Text parts come first, then file parts, then this closing delimiter. For one param
            // named a with value 1, the body reads --B, the Content-Disposition and Content-Type
            // lines, a blank line, 1, and finally --B--, with every line ended by CRLF, where B is
            // the boundary.
            dos.write((TWO_HYPHENS + boundary + TWO_HYPHENS + LINE_END).getBytes(StandardCharsets.UTF_8));
            dos.flush();
            return bos.toByteArray();
        } catch (IOException e) {
            // The stream writes only into memory, so this catches what the part writers throw;
            // getBody then returns null.
            Log.e("VolleyMultipartRequest", "IOException", e);
        }
        return null;
    }

    /**
     * The file parts of the body, keyed by form field name. None by default.
     */
    protected Map<String, DataPart> getByteData() throws AuthFailureError {
        return Collections.emptyMap();
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        // The whole response is passed on unparsed, and only its headers are read to build the
        // cache entry.
        return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        // Without a listener, a successful response is dropped.
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }

    private void writeTextPart(DataOutputStream dos, String name, String value) throws IOException {
        dos.write((TWO_HYPHENS + boundary + LINE_END).getBytes(StandardCharsets.UTF_8));
        dos.write(("Content-Disposition: form-data; name=\"" + name + "\"" + LINE_END).getBytes(StandardCharsets.UTF_8));
        dos.write(("Content-Type: text/plain; charset=UTF-8" + LINE_END).getBytes(StandardCharsets.UTF_8));
        dos.write(LINE_END.getBytes(StandardCharsets.UTF_8));
        // A null value is sent as an empty part, not as the text null.
        dos.write((value == null ? "" : value).getBytes(StandardCharsets.UTF_8));
        dos.write(LINE_END.getBytes(StandardCharsets.UTF_8));
    }

    private void writeDataPart(DataOutputStream dos, String name, DataPart part) throws IOException {
        dos.write((TWO_HYPHENS + boundary + LINE_END).getBytes(StandardCharsets.UTF_8));
        dos.write(("Content-Disposition: form-data; name=\"" + name + "\"; filename=\""
                + part.getFileName() + "\"" + LINE_END).getBytes(StandardCharsets.UTF_8));
        String type = part.getType() != null ? part.getType() : "application/octet-stream";
        dos.write(("Content-Type: " + type + LINE_END).getBytes(StandardCharsets.UTF_8));
        dos.write(LINE_END.getBytes(StandardCharsets.UTF_8));
        // A part with null content is still written, with its headers and an empty body.
        if (part.getContent() != null) {
            dos.write(part.getContent());
        }
        dos.write(LINE_END.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * One file of the body: its name, bytes and MIME type. A null type is sent as
     * application/octet-stream.
     */
    public static class DataPart {
        private final String fileName;
        private final byte[] content;
        private final String type;

        public DataPart(String fileName, byte[] content, String type) {
            this.fileName = fileName;
            this.content = content;
            this.type = type;
        }

        public String getFileName() {
            return fileName;
        }

        public byte[] getContent() {
            return content;
        }

        public String getType() {
            return type;
        }
    }
}
