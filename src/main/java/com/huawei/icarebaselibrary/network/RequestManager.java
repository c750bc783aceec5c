/*
 * Builds and sends the module's HTTP requests through the NetworkBundle proxy: single and
 * multi-file uploads, a currency query, two downloads into local directories, and an EDM upload
 * wrapped in a NetworkResultHandler. Each request starts from buildCommonParams, which supplies
 * source, session, user, app version and locale fields, and several pass the legacyPath and secure
 * flags on to the transport. The synchronous upload methods return the transport's result map, or
 * null when it throws. The downloads first look for the file locally and report through callbacks
 * that fire only while the context is an Application or a non-finishing Activity.
 */
package com.huawei.icarebaselibrary.network;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.hae.mcloud.rt.bundle.midl.NetworkBundle;
import com.huawei.hae.mcloud.rt.mbus.access.BusAccessException;
import com.huawei.hae.mcloud.rt.mbus.access.Callback;
import com.huawei.icarebaselibrary.MyPlatform;
import com.huawei.icarebaselibrary.callback.ActionCallback;
import com.huawei.icarebaselibrary.callback.ResultCallback;
import com.huawei.icarebaselibrary.callback.ValueListener;
import com.huawei.icarebaselibrary.utils.AppConfig;
import com.huawei.icarebaselibrary.utils.AppUtils;
import com.huawei.icarebaselibrary.utils.FileUtils2;
import com.huawei.icarebaselibrary.utils.StatisticsUtils;
import com.huawei.icarebaselibrary.utils.StringUtils;
import com.huawei.icarebaselibrary.vo.EdmFileUploadResultVO;
import com.huawei.icarebaselibrary.vo.ReturnValueVO;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RequestManager {
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static RequestManager instance;

    /**
     * Read once when the singleton is built, so later AppConfig changes do not reach it. When
     * true, uploadFile2 and downloadFile use the /base/resource paths instead of the livechat
     * service paths, and the value is also forwarded to the transport calls.
     */
    private boolean legacyPath = AppConfig.getInstance().isSoa();
    /**
     * Nothing in this class sets it, so it stays false; it is only forwarded to the transport
     * calls.
     */
    private boolean secure = false;

    private RequestManager() {
    }

    public static RequestManager getInstance() {
        if (instance == null) {
            instance = new RequestManager();
        }
        return instance;
    }

    /**
     * Resolves both paths canonically and tests that the target's parent is the base itself.
     * Example: with base /cache/dl, "a.pdf" passes, while "../a.pdf" resolves to /cache/a.pdf and
     * "sub/a.pdf" to a nested file, so both return false. Canonicalizing can throw IOException.
     */
    private static boolean isDirectChild(String baseDir, String name) throws IOException {
        File base = new File(baseDir).getCanonicalFile();
        File target = new File(base, name).getCanonicalFile();
        return base.equals(target.getParentFile());
    }

    /**
     * Builds a new map on each call, so callers can add request-specific keys without touching
     * other requests; session and user values are read from MyPlatform at call time.
     */
    private HashMap buildCommonParams() {
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("source", AppConfig.getInstance().getSource());
        hashMap.put("sessionID", MyPlatform.getInstance().getSessionID());
        hashMap.put("userID", MyPlatform.getInstance().getUserID());
        hashMap.put("appVersion", "2.3.9");
        hashMap.put("appLanguage", AppUtils.getLocaleName());
        hashMap.put("language", AppUtils.getLocaleName());
        return hashMap;
    }

    /**
     * Wraps the single file in a one-element array for the multi-file transport, adds tokenId,
     * srNumber and timeLength to the common fields, and posts to the mobile upload endpoint.
     */
    public HashMap<String, Object> uploadFile2(final Context context, File file,
            final String tokenId, String srNumber, String timeLength) {
        File[] files = new File[1];
        files[0] = file;
        HashMap commonParams = buildCommonParams();
        commonParams.put("tokenId", tokenId);
        commonParams.put("srNumber", srNumber);
        commonParams.put("timeLength", timeLength);
        // legacyPath swaps the livechat service path for the /base/resource path on the same
        // endpoint host.
        String urlPath = "/cic/livechat/service/livechatWebService/uploadFile";
        if (legacyPath) {
            urlPath = "/base/resource/uploadfile";
        }
        try {
            return NetworkBundle.Proxy.asInterface()
                    .uploadFile(context,
                            AppConfig.getInstance().getMobileUploadEndpoint().concat(urlPath),
                            commonParams, legacyPath, files);
        } catch (BusAccessException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Any of the four caught exceptions ends here with a null result after printing the stack
        // trace.
        return null;
    }

    /**
     * Sends a GET to the member currency query on the MSR endpoint, with request fields kept apart
     * from the common fields. AddIcurrencyRequester passes the returned map to parseResponse.
     */
    public HashMap<String, Object> queryAddIcurrency(final Context context, final String sourceDesc, String srNumber) {
        HashMap commonParams = buildCommonParams();
        HashMap<String, Object> params = new HashMap();
        params.put("sourceCode", "ISUPPORT_APP");
        params.put("userName", MyPlatform.getInstance().getUserName());
        params.put("sourceDesc", sourceDesc);
        params.put("platformCode", "ISUPPORT_APP");
        // srNumber is left out entirely when null or empty rather than sent blank.
        if (StringUtils.isNotEmpty(srNumber)) {
            params.put("srNumber", srNumber);
        }
        return NetworkBundleUtils.httpGet2(context, params, commonParams, this.legacyPath, this.secure,
                AppConfig.getInstance().getMsrEndpoint().concat("/api/member/addicurrency/query/v1"));
    }

    /**
     * Posts the files to the picture upload endpoint; unlike uploadFile2 it always passes true for
     * the legacy flag, and it returns null if the transport throws.
     */
    public HashMap<String, Object> uploadPictures(final Context context, File[] files) {
        HashMap commonParams = buildCommonParams();
        try {
            return NetworkBundle.Proxy.asInterface().uploadFile(context,
                    AppConfig.getInstance().getUploadEndpoint().concat("/api/picture/upload/v1"),
                    commonParams, true, files);
        } catch (BusAccessException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Serves the file from the app's downloads cache when a matching name exists; otherwise it
     * fetches the file from the EDM endpoint, saves it under a name taken from the response and
     * reports that name to the listener. The listener must be non-null. It is called synchronously
     * on a cache hit, and otherwise from inside the transport callback.
     */
    public void downloadEdmFile(final Context context, final String fileId, ValueListener<String> listener) {
        String urlPath = "/edm/filedownload/" + fileId;
        final ValueListener<String> finalListener = listener;
        // A file saved without a Content-Disposition header, named fileId.jpg, matches the lookup
        // on the next call; a header-supplied name matches only if it equals the id or starts with
        // the id and a dot.
        final String downloadPath = AppUtils.getInternalCacheDir(context,
                Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
        File downloadDir = new File(downloadPath);
        if ((downloadDir.exists()) && (downloadDir.isDirectory())) {
            String filePath = "";
            for (String localFilePath : downloadDir.list()) {
                // Matches the exact id or the id followed by an extension. A cached "id42.pdf"
                // matches fileId "id42", but a cached "id4" does not. The first match in list order wins.
                if (localFilePath.equals(fileId) || localFilePath.startsWith(fileId + ".")) {
                    filePath=localFilePath;
                    finalListener.onValue(filePath);
                    return;
                }
            }
        }
        try {
            // Only HTTP 200 saves a file; 4936 just records a statistics event, and any other code
            // ends without calling the listener.
            final HashMap commonParams = buildCommonParams();
            NetworkBundle.Proxy.asInterface().httpGetAsync(new Callback() {
                @Override
                public void callResult(boolean success, Object result) {
                    HashMap<String, Object> mapResult = (HashMap<String, Object>) result;
                    switch ((Integer) mapResult.get("code")) {
                        case 200:
                            InputStream inputStream = (InputStream) mapResult.get("result");
                            String fileName = fileId;
                            try {
                                HashMap header = (HashMap) mapResult.get("header");
                                String contentDisposition = null;
                                try {
                                    // The exact-case lookup is tried first; if it throws, for
                                    // example because the entry is absent and toString hits null,
                                    // the catch scans the header keys case-insensitively.
                                    contentDisposition = header.get("Content-Disposition").toString();
                                } catch (Exception ex) {
                                    // Header names may differ in case
                                    for (Object key : header.keySet()) {
                                        if ("Content-Disposition".toLowerCase().equals(((String) key).toLowerCase())) {
                                            contentDisposition = header.get(key).toString();
                                            break;
                                        }
                                    }
                                }
                                if (StringUtils.isNotEmpty(contentDisposition)) {
                                    // Takes everything after the first "=" and drops the final
                                    // character; getName then keeps only the last path segment of
                                    // that text.
                                    fileName = contentDisposition.substring(contentDisposition.indexOf("=") + 1,
                                            contentDisposition.length() - 1);
                                    fileName = new File(fileName).getName();
                                } else {
                                    // With no header the name is the fileId plus ".jpg":
                                    // "abc" becomes "abc.jpg".
                                    fileName = fileName + ".jpg";
                                }
                                // Rejects names that would not land directly in the download
                                // directory, and the IOException goes to the catch below.
                                if (!isDirectChild(downloadPath, fileName)) {
                                    throw new IOException("Invalid file name: " + fileName);
                                }
                                final String finalFileName = fileName;
                                FileUtils2.saveFile(context, inputStream, downloadPath ,fileName, new ActionCallback() {
                                    @Override
                                    public void onAction() {
                                        // The listener runs only for an Application or a
                                        // non-finishing Activity, so a closed screen is not called
                                        // back.
                                        if (context instanceof Application
                                                || context != null
                                                && context instanceof Activity
                                                && !((Activity) context).isFinishing()) {
                                            finalListener.onValue(finalFileName);
                                        }
                                    }
                                });
                            } catch (Exception e) {
                                // On any failure the file under the chosen name is deleted if
                                // present, and the listener is still given that name under the
                                // same context check.
                                File downloadFile = new File(downloadPath, fileName);
                                if (downloadFile != null && downloadFile.exists()) {
                                    downloadFile.delete();
                                }
                                if (context instanceof Application
                                        || context != null
                                        && context instanceof Activity
                                        && !((Activity) context).isFinishing()) {
                                    finalListener.onValue(fileName);
                                }
                                e.printStackTrace();
                            }
                            break;
                        case 4936:
                            StatisticsUtils.recordLabelEvent(context, "app_wwl", "无网络提示");
                            break;
                        default:
                            break;
                    }
                }
            }, context, AppConfig.getInstance().getEdmEndpoint().concat(urlPath), "", this.legacyPath, this.secure, commonParams);
        } catch (BusAccessException e) {
            // Exceptions from issuing the request are only printed, and the listener is not
            // called.
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 下载文件
     *
     */
    public void downloadFile(final Context context, final String fileUrl, final String downloadPath, final String fileName, String fileType, String srNumber, String srBusiness, final ActionCallback callback) {
        // Skips the network and calls callback at once when downloadPath already holds fileName;
        // otherwise it downloads from the mobile upload endpoint into that exact name. The
        // callback must be non-null, and it is not called on failure or on non-200 codes.
        File downloadDir = new File(downloadPath);
        if ((downloadDir.exists()) && (downloadDir.isDirectory())) {
            File downFile = new File(downloadDir, fileName);
            if (downFile != null && downFile.exists()) {
                callback.onAction();
                return;
            }
        }
        HashMap commonParams = buildCommonParams();
        String urlPath = "/cic/livechat/service/livechatWebService/downloadFile";
        if (legacyPath)
            urlPath = "/base/resource/d";
        urlPath = AppConfig.getInstance().getMobileUploadEndpoint().concat(urlPath);
        // Query values are escaped with Uri.encode, and srBusiness and srNumber are appended only
        // when non-empty. Example: fileType "pdf" and fileUrl "a b" give
        // ?fileType=pdf&fileUrl=a%20b.
        urlPath = urlPath.concat("?fileType="+Uri.encode(fileType)+"&fileUrl=" + Uri.encode(fileUrl));
        if (StringUtils.isNotEmpty(srBusiness)) {
            urlPath = urlPath.concat("&srBusiness=" + Uri.encode(srBusiness));
        }
        if (StringUtils.isNotEmpty(srNumber)) {
            urlPath = urlPath.concat("&srNumber=" + Uri.encode(srNumber));
        }
        try {
            NetworkBundle.Proxy.asInterface().httpGetAsync(new Callback() {
                @Override
                public void callResult(boolean success, Object result) {
                    HashMap<String, Object> mapResult = (HashMap<String, Object>) result;
                    switch ((Integer) mapResult.get("code")) {
                        case 200:
                            InputStream inputStream = (InputStream) mapResult.get("result");
                            FileUtils2.saveFile(context, inputStream, downloadPath ,fileName, new ActionCallback() {
                                @Override
                                public void onAction() {
                                    // Same liveness check as downloadEdmFile: only an Application
                                    // or a non-finishing Activity gets the callback.
                                    if (context instanceof Application
                                            || context != null
                                            && context instanceof Activity
                                            && !((Activity) context).isFinishing()) {
                                        callback.onAction();
                                    }
                                }
                            });
                            break;
                        case 4936:
                            StatisticsUtils.recordLabelEvent(context, "app_wwl", "无网络提示");
                            break;
                        default:
                            break;
                    }
                }
            }, context, urlPath, "", this.legacyPath, this.secure, commonParams);
        } catch (BusAccessException e) {
            // Request setup failures are printed, and the callback never runs.
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Uploads files to EDM through a one-shot NetworkResultHandler and forwards its lifecycle to
     * the optional callback: onStart, onSuccess with the parsed list, onError, and onFinish after
     * base cleanup. showErrorMessage controls the default error dialog.
     */
    public void uploadEdmFiles(Context context, final File[] files, boolean showErrorMessage, ResultCallback<List<EdmFileUploadResultVO>> callback) {
        final ResultCallback<List<EdmFileUploadResultVO>> finalCallback = callback;
        new NetworkResultHandler<List<EdmFileUploadResultVO>, ReturnValueVO<List<EdmFileUploadResultVO>>>(context, showErrorMessage) {
            @Override
            protected void onStart() throws Exception {
                if (finalCallback != null) {
                    finalCallback.onStart();
                }
            }

            @Override
            protected void onSuccess(List<EdmFileUploadResultVO> result) throws Exception {
                onFilesUploaded(result);
            }

            @Override
            protected ReturnValueVO<List<EdmFileUploadResultVO>> parseBody(String body) throws IOException {
                Gson gson = new Gson();
                Type type = new TypeToken<ReturnValueVO<List<EdmFileUploadResultVO>>>() {
                }.getType();
                return gson.fromJson(body, type);
            }

            @Override
            protected void onFinish() throws RuntimeException {
                super.onFinish();
                if (finalCallback != null) {
                    finalCallback.onFinish();
                }
            }

            @Override
            protected void onError(Throwable e) throws RuntimeException {
                // The callback sees the error before the base handler runs.
                if(finalCallback !=null){
                    finalCallback.onError(e);
                }
                super.onError(e);
            }

            @Override
            protected void showError(String message, String code) throws Exception {
                // If validate returns true, the callback has taken the error and the default
                // dialog and logging are skipped; a false result or a missing callback falls back
                // to them.
                if (finalCallback != null) {
                    if (!finalCallback.validate(message, code)) {
                        super.showError(message, code);
                    }
                } else {
                    super.showError(message, code);
                }
            }

            @Override
            public ReturnValueVO<List<EdmFileUploadResultVO>> call() throws Exception {
                return uploadFiles();
            }

            protected ReturnValueVO<List<EdmFileUploadResultVO>> uploadFiles() throws Exception {
                // Common fields are built fresh for this request, and legacyPath and secure come
                // from the enclosing RequestManager.
                return parseResponse(NetworkBundleUtils.uploadFile3(context, buildCommonParams(),
                        legacyPath, secure, files));
            }

            // onSuccess is called only for a non-null result list.
            protected void onFilesUploaded(List<EdmFileUploadResultVO> result) throws Exception {
                if (result != null) {
                    List<String> urls = new ArrayList<String>();
                    for (EdmFileUploadResultVO resultVO : result) {
                        urls.add(resultVO.getFileUrl());
                    }
                    if (finalCallback != null) {
                        finalCallback.onSuccess(result);
                    }
                }
            }
        }.execute();
    }

}
