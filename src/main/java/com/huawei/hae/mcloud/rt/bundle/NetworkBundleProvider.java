/*
 * The public methods are thin adapters onto the static request: GET and DELETE send no body, POST
 * and PUT send JSON, forms go url-encoded or multipart, and uploads go multipart. request buffers
 * the whole response in memory so the caller can read it after the connection is closed. An
 * IOException during the exchange becomes a NETWORK_ERROR answer instead of being thrown.
 */
package com.huawei.hae.mcloud.rt.bundle;

import android.content.Context;

import com.huawei.hae.mcloud.rt.mbus.access.BaseServiceProvider;
import com.huawei.hae.mcloud.rt.mbus.access.utils.IOUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * "NetworkBundle": HTTP for the app. Each call answers {"code": status, "result": body stream,
 * "header": name -> values}. The encryType, isCompressed (https) and isNative (host check) flags of
 * the callers are carried by the URL itself here.
 */
public class NetworkBundleProvider extends BaseServiceProvider {
    /**
     * Applied only when the caller's headers carry no Content-Type.
     */
    private static final String JSON = "application/json;charset=UTF-8";

    public HashMap<String, Object> httpGet(Context context, String url, String encryType, boolean isCompressed, boolean isNative,
                                           Map<String, String> headers) throws IOException {
        return request("GET", url, headers, null, null);
    }

    public HashMap<String, Object> httpDelete(Context context, String url, String encryType, boolean isCompressed, boolean isNative,
                                              Map<String, String> headers) throws IOException {
        return request("DELETE", url, headers, null, null);
    }

    public HashMap<String, Object> httpPost(Context context, String url, String encryType, boolean isCompressed, boolean isNative,
                                            Map<String, String> headers, String body) throws IOException {
        // A null body still sends a request body: utf8 gives zero bytes, so an empty body with
        // this content type goes out.
        return request("POST", url, headers, JSON, utf8(body));
    }

    public HashMap<String, Object> httpPut(Context context, String url, String encryType, boolean isCompressed, boolean isNative,
                                           Map<String, String> headers, String body) throws IOException {
        return request("PUT", url, headers, JSON, utf8(body));
    }

    /** A form with a File value goes as multipart, else url-encoded. */
    public HashMap<String, Object> httpForm(Context context, String url, String encryType, boolean isCompressed, boolean isNative,
                                            Map<String, String> headers, Map<String, Object> form) throws IOException {
        // A single File value switches the whole form to multipart; the other values become text
        // parts.
        if (hasFile(form)) {
            return multipart(url, headers, form);
        }
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, Object> e : form.entrySet()) {
            // Keys and values are URL-encoded and joined with "&"; {a=1, b="x y"} gives
            // "a=1&b=x+y", and a null value becomes "null".
            body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
        }
        return request("POST", url, headers, "application/x-www-form-urlencoded;charset=UTF-8", utf8(body.toString()));
    }

    public HashMap<String, Object> uploadFile(Context context, String url, Map<String, String> headers, boolean isCompressed,
                                              File[] files) throws IOException {
        Map<String, Object> parts = new LinkedHashMap<String, Object>();
        for (int i = 0; i < files.length; i++) {
            // Part names are "file", "file1", "file2" for indexes 0, 1, 2; LinkedHashMap keeps
            // array order. An empty array sends only the closing boundary.
            parts.put(i == 0 ? "file" : "file" + i, files[i]);
        }
        return multipart(url, headers, parts);
    }

    private static boolean hasFile(Map<String, Object> form) {
        for (Object value : form.values()) {
            if (value instanceof File) {
                return true;
            }
        }
        return false;
    }

    private static byte[] utf8(String text) {
        return text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8);
    }

    static HashMap<String, Object> multipart(String url, Map<String, ?> headers, Map<String, Object> parts) throws IOException {
        // A random UUID serves as the boundary.
        String boundary = UUID.randomUUID().toString();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Map.Entry<String, Object> part : parts.entrySet()) {
            Object value = part.getValue();
            // Each part opens with the boundary and its name; file parts add a filename and an
            // octet-stream type.
            out.write(utf8("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + part.getKey() + "\""
                    + (value instanceof File ? "; filename=\"" + ((File) value).getName() + "\"\r\nContent-Type: application/octet-stream" : "")
                    + "\r\n\r\n"));
            if (value instanceof File) {
                try (InputStream in = new FileInputStream((File) value)) {
                    // Files are copied into the memory buffer, so the whole body, files included,
                    // is built before the request starts.
                    IOUtils.dumpStream(in, out);
                }
            } else {
                out.write(utf8(String.valueOf(value)));
            }
            // CRLF ends each part's content before the next boundary.
            out.write(utf8("\r\n"));
        }
        // The closing delimiter is the boundary followed by "--".
        out.write(utf8("--" + boundary + "--\r\n"));
        return request("POST", url, headers, "multipart/form-data; boundary=" + boundary, out.toByteArray());
    }

    /** Code of the answer to a connection that fails, which the callers read as "no network". */
    static final int NETWORK_ERROR = 4936;

    /**
     * One HTTP exchange; the whole answer body is read before the connection closes. A connection that
     * fails answers {"code": NETWORK_ERROR} with an empty body.
     */
    public static HashMap<String, Object> request(String method, String url, Map<String, ?> headers, String type, byte[] body)
            throws IOException {
        // Outside the try, so a malformed URL or a failing openConnection is thrown to the caller
        // rather than answered as NETWORK_ERROR.
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod(method);
            // 15 s to connect and 60 s per read; a timeout is an IOException and so answers
            // NETWORK_ERROR.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(60000);
            if (headers != null) {
                for (Map.Entry<String, ?> header : headers.entrySet()) {
                    // Null keys or values are skipped; other values go through String.valueOf,
                    // which is why any value type is accepted.
                    if (header.getKey() != null && header.getValue() != null) {
                        conn.setRequestProperty(header.getKey(), String.valueOf(header.getValue()));
                    }
                }
            }
            if (body != null) {
                // A Content-Type from the caller's headers wins over the type argument.
                if (conn.getRequestProperty("Content-Type") == null) {
                    conn.setRequestProperty("Content-Type", type);
                }
                conn.setDoOutput(true);
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body);
                }
            }
            int code = conn.getResponseCode();
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            // Statuses of 400 and above are read from the error stream, so error bodies reach the
            // caller too; that stream can be null, leaving the body empty.
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            if (in != null) {
                try {
                    IOUtils.dumpStream(in, data);
                } finally {
                    in.close();
                }
            }
            HashMap<String, List<String>> header = new HashMap<String, List<String>>();
            for (Map.Entry<String, List<String>> field : conn.getHeaderFields().entrySet()) {
                // The status line appears under a null key in getHeaderFields and is left out.
                if (field.getKey() != null) {
                    header.put(field.getKey(), field.getValue());
                }
            }
            HashMap<String, Object> result = new HashMap<String, Object>();
            result.put("code", code);
            // A copy of the buffered bytes, still readable after the disconnect in finally.
            result.put("result", new ByteArrayInputStream(data.toByteArray()));
            result.put("header", header);
            return result;
        } catch (IOException e) {
            HashMap<String, Object> result = new HashMap<String, Object>();
            // Covers failures while writing the body or reading the answer as well as connecting.
            result.put("code", NETWORK_ERROR);
            result.put("result", new ByteArrayInputStream(new byte[0]));
            result.put("header", new HashMap<String, List<String>>());
            return result;
        } finally {
            // Runs on every path, including the error answer.
            conn.disconnect();
        }
    }
}
