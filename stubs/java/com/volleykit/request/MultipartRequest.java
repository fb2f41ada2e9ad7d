// Stand-in in stubs/ for a library that no registry serves (see README): only the members the app calls.
package com.volleykit.request;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Volley multipart request that is not served: posts the text parts of
 * getMultipartParams() and the files of getFilesToUpload() as multipart/form-data and hands
 * on the reply as text.
 */
public class MultipartRequest extends Request<String> {

    private static final String BOUNDARY = "----volleykit" + Long.toHexString(System.nanoTime());
    private final Response.Listener<String> listener;

    public MultipartRequest(String url, Response.Listener<String> listener,
                            Response.ErrorListener errorListener) {
        super(Method.POST, url, errorListener);
        this.listener = listener;
    }

    /** The text parts, by name. */
    public Map<String, MultipartParam> getMultipartParams() {
        return new HashMap<>();
    }

    /** The files to upload: part name to file path. */
    public Map<String, String> getFilesToUpload() {
        return new HashMap<>();
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + BOUNDARY;
    }

    @Override
    public byte[] getBody() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            for (Map.Entry<String, MultipartParam> part : getMultipartParams().entrySet()) {
                write(out, "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + part.getKey()
                        + "\"\r\nContent-Type: " + part.getValue().contentType + "; charset=UTF-8\r\n\r\n"
                        + part.getValue().value + "\r\n");
            }
            for (Map.Entry<String, String> file : getFilesToUpload().entrySet()) {
                File f = new File(file.getValue());
                write(out, "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + file.getKey()
                        + "\"; filename=\"" + f.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
                out.write(Files.readAllBytes(f.toPath()));
                write(out, "\r\n");
            }
            write(out, "--" + BOUNDARY + "--\r\n");
        } catch (IOException e) {
            throw new IllegalStateException("cannot build the multipart body", e);
        }
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String text) throws IOException {
        out.write(text.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    protected void deliverResponse(String response) {
        listener.onResponse(response);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        try {
            return Response.success(new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers, "UTF-8")),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (java.io.UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        }
    }
}
