/*
 * Wraps the NetworkBundle HTTP calls: each request helper logs its call, forwards it through
 * NetworkBundle.Proxy and returns the raw answer map, or null when one of the caught exceptions
 * occurs. body and readResponse turn that map's result stream into text. A shared queue keeps a
 * short time-stamped trail of requests and responses, which trimLog keeps short and getLog reads
 * back.
 */
package com.huawei.icarebaselibrary.network;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.huawei.hae.mcloud.rt.bundle.midl.NetworkBundle;
import com.huawei.hae.mcloud.rt.mbus.access.BusAccessException;
import com.huawei.icarebaselibrary.utils.AppConfig;
import com.huawei.icarebaselibrary.utils.DateUtils;
import com.huawei.icarebaselibrary.utils.LogUtil;
import com.huawei.icarebaselibrary.utils.StringUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.concurrent.LinkedBlockingQueue;

public class NetworkBundleUtils {

    private static final String TAG = "NetworkBundleUtils";

    /**
     * Shared by the POST and GET helpers and by readResponse; each entry begins with an MM-dd
     * HH:mm:ss stamp, and trimLog keeps the total text under 1000 characters unless one entry is
     * left.
     */
    private static LinkedBlockingQueue<String> responseLog = new LinkedBlockingQueue<>();

    /**
     * The text a reader of an answer gives for a call that found no network (code 4936);
     * NetworkResultHandler shows it as the network error.
     */
    public static final String NETWORK_ERROR_BODY = "{\"returnCode\":\"4936\"}";

    /**
     * The body of a NetworkBundle answer ({"code", "result"}) as text: NETWORK_ERROR_BODY when no
     * network was found (code 4936), else with okOnly null unless the code is 200.
     */
    public static String body(HashMap<String, Object> response, boolean okOnly) throws IOException {
        // The 4936 check comes first, so it applies even when okOnly is false.
        if (response != null && Integer.valueOf(4936).equals(response.get("code"))) {
            return NETWORK_ERROR_BODY;
        }
        // && binds tighter than ||: the result is null for a null map, or with okOnly true and any
        // code other than 200, for example 500; with okOnly false a 500 answer is still read.
        return response == null || okOnly && !Integer.valueOf(200).equals(response.get("code")) ? null
                : readResponse((InputStream) response.get("result"), "UTF-8");
    }

    public static String getLog(){
        // An empty queue gives an empty string; each entry is followed by a newline.
        String response = "";
        for (String log: responseLog){
            response += log + "\n";
        }
        return response;
    }

    public static String readResponse(InputStream in, String encoding) throws IOException {
        String response;
        if (in != null) {
            if (TextUtils.isEmpty(encoding)) {
                encoding = "UTF-8";
            }
            BufferedReader bufferedReader = new BufferedReader(
                    new InputStreamReader(in, encoding));
            StringBuilder builder = new StringBuilder();
            String line;
            try {
                // Lines are joined with no separator, so line breaks in the body are dropped.
                while ((line = bufferedReader.readLine()) != null) {
                    builder.append(line);
                }
            } catch (IOException e) {
                // A read error is only logged; the text read so far is still returned.
                LogUtil.logError("", e.toString());
            } finally {
                // The input stream is closed in every case, including after a read error.
                try {in.close();} catch (IOException e) {}
            }
            LogUtil.logInfo(TAG,"Response=" + builder.toString());
            responseLog.add(DateUtils.formatCurrentTime("MM-dd HH:mm:ss") + " Response=" + builder.toString());
            trimLog();
            response = builder.toString();
        } else {
            // A null stream is logged as a warning and gives null.
            LogUtil.logWarn(TAG,"Response=null");
            response = null;
        }
        return response;
    }

    /**
     * Sends the Gson form of object as the POST body; callers must treat a null result as a failed
     * call, since each caught exception is only printed.
     */
    public static HashMap<String, Object> httpPost2(Context context,
                                                    Object object,
                                                    HashMap header,
                                                    boolean isHppsEnable,
                                                    boolean isCheckHostName,
                                                    String url
    ) {
        HashMap<String, Object> response = null;
        Gson gson = new Gson();
        String body = gson.toJson(object);

        LogUtil.logInfo(TAG,"Http post URL="+url);
        LogUtil.logInfo(TAG,"Http post Body=" + body);
        // POST calls are recorded as url?body, like GET calls, though the body is not part of the
        // URL.
        responseLog.add(DateUtils.formatCurrentTime("MM-dd HH:mm:ss") + " " + url + "?" + body);
        trimLog();
        if(header != null){
            LogUtil.logInfo(TAG, "Http post headers=" + header.toString());
        }
        try {
            response = NetworkBundle.Proxy.asInterface().httpPost(context, url, "",
                    isHppsEnable, isCheckHostName, header, body);
        } catch (BusAccessException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response;
    }

    public static HashMap<String, Object> httpGet2(Context context,
                                                   HashMap<String, Object> params,
                                                   HashMap header,
                                                   boolean isHppsEnable,
                                                   boolean isCheckHostName,
                                                   String url
    ) {
        HashMap<String, Object> response = null;
        // The params become a query string appended to the URL after '?', and the request carries
        // no body.
        String body = StringUtils.buildQueryString(params);
        if(header != null){
            LogUtil.logInfo(TAG, "Http Get headers=" + header.toString());
        }
        LogUtil.logInfo(TAG, body);
        responseLog.add(DateUtils.formatCurrentTime("MM-dd HH:mm:ss") + " " + url + "?" + body);
        trimLog();
        try {
            LogUtil.logInfo(TAG, "Http Get URL="+url+"?"+body);
            response = NetworkBundle.Proxy.asInterface().httpGet(context, url+"?"+body, "",
                    isHppsEnable, isCheckHostName, header);
        } catch (BusAccessException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response;
    }

    public static HashMap<String, Object> uploadFile3(Context context,
                                                              HashMap header,
                                                              boolean isHttps,
                                                              boolean isCheckHostName,
                                                              File[] files
    ) {
        HashMap<String, Object> response = null;

        try {
            // The target is always the EDM endpoint from AppConfig with /edm/fileupload appended.
            response = NetworkBundle.Proxy.asInterface().uploadFile(context, AppConfig.getInstance().getEdmEndpoint().concat("/edm/fileupload"),
                    header,
                    isHttps, files);
        } catch (BusAccessException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response;
    }



    public static HashMap<String, Object> httpPut2(Context context,
                                                   Object object,
                                                   HashMap header,
                                                   boolean isHppsEnable,
                                                   boolean isCheckHostName,
                                                   String url
    ) {
        HashMap<String, Object> response = null;
        Gson gson = new Gson();
        String body = gson.toJson(object);

        // Unlike POST and GET, PUT calls are not added to the response log.
        try {
            LogUtil.logInfo(TAG, "Http Put URL="+url+"?"+body);
            response = NetworkBundle.Proxy.asInterface().httpPut(context, url, null,
                    isHppsEnable, isCheckHostName, header, body);
        } catch (BusAccessException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Synchronized so that trims from different threads run one at a time.
     */
    private static synchronized void trimLog(){
        int size = 0;
        for(String log: responseLog){
            // Recomputes the total length of all entries on every call.
            size += log.length();
        }

        // Drops the oldest entries until the total falls below 1000 or one entry is left: entries
        // of 600 and 500 characters total 1100, so the 600 one goes; a single 1500-character entry
        // is kept.
        while (size >= 1000 && responseLog.size() > 1){
            String log = responseLog.poll();
            if(log != null){
                size -= log.length();
            }
        }
    }


}
