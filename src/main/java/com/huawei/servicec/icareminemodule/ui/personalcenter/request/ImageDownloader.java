/*
 * Shows remote images in ImageViews and caches each one as a file in the app's internal downloads
 * cache. loadImage names the cached file after the last path segment of the URL. If that file
 * already exists, Picasso loads it at once. Otherwise a task on a lazily created six-thread pool
 * calls downloadFile, which sends an asynchronous HTTP GET through NetworkBundle with session and
 * locale parameters, saves the returned stream with FileUtils2, and then runs a callback that has
 * Picasso load the new file. shutdown stops the pool, and the next getExecutor call builds a fresh
 * one.
 */
package com.huawei.servicec.icareminemodule.ui.personalcenter.request;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.huawei.hae.mcloud.rt.bundle.midl.NetworkBundle;
import com.huawei.hae.mcloud.rt.mbus.access.BusAccessException;
import com.huawei.hae.mcloud.rt.mbus.access.Callback;
import com.huawei.icarebaselibrary.MyPlatform;
import com.huawei.icarebaselibrary.callback.ActionCallback;
import com.huawei.icarebaselibrary.utils.AppConfig;
import com.huawei.icarebaselibrary.utils.AppUtils;
import com.huawei.icarebaselibrary.utils.FileUtils2;
import com.huawei.icarebaselibrary.utils.StatisticsUtils;
import com.huawei.icarebaselibrary.utils.StringUtils;
import com.huawei.servicec.icareminemodule.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageDownloader {

    /**
     * Used for cache paths, for Picasso and for the network call. Before any result is applied,
     * the code checks that this context is still alive.
     */
    private Context context;
    private ExecutorService executor = null;

    public ImageDownloader(Context context) {
        this.context = context;
    }

    /**
     * Builds the parameters sent with each download: session and user from MyPlatform, a fixed app
     * version string, the locale name under both language keys, and the source from AppConfig.
     */
    private HashMap buildCommonParams() {
        HashMap params = new HashMap();
        params.put("sessionID", MyPlatform.getInstance().getSessionID());
        params.put("userID", MyPlatform.getInstance().getUserID());
        params.put("appVersion", "2.3.9");
        params.put("appLanguage", AppUtils.getLocaleName());
        params.put("source", AppConfig.getInstance().getSource());
        params.put("language", AppUtils.getLocaleName());
        return params;
    }

    public void loadImage(final String url, final ImageView imageView) {
        // A URL that StringUtils reports as empty is ignored, and the view is left untouched.
        if (!StringUtils.isNotEmpty(url)){
            return;
        }
        final String destpath = AppUtils.getInternalCacheDir(context,
                android.os.Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
        // The cache file name is the text after the last slash, so "a/b/c.jpg" gives "c.jpg". Two
        // URLs that end in the same name share one cache file.
        final String[] fileNameStr = url.split("/");
        File downloadFile = new File(destpath, fileNameStr[fileNameStr.length - 1]);
        // A cached file is reused with no network call. If Picasso cannot load it,
        // R.drawable.bg_img is shown.
        if (downloadFile.exists()) {
            Picasso.with(context).load(downloadFile).error(R.drawable.bg_img).into(imageView);
            return;
        }

        if (fileNameStr.length > 0) {
            this.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    // The callback reloads from the same directory and name, so the view shows the
                    // file that was just saved. The file type sent is always "jpg".
                    downloadFile(context, url, destpath, fileNameStr[fileNameStr.length - 1], "jpg", new ActionCallback() {
                        @Override
                        public void onAction() {
                            Picasso.with(context).load(new File(destpath, fileNameStr[fileNameStr.length - 1])).error(R.drawable.bg_img).into(imageView);
                        }
                    });
                }
            });

        }
    }


    /**
     * Creates the pool lazily with a double check under the class lock. With six threads, at most
     * six download tasks run at once.
     */
    public ExecutorService getExecutor() {
        if (executor == null) {
            synchronized (ImageDownloader.class) {
                if (executor == null) {
                    executor = Executors.newFixedThreadPool(6);
                }
            }
        }
        return executor;
    }

    /**
     * shutdownNow interrupts running tasks and drops queued ones. Clearing the field lets a later
     * loadImage build a new pool through getExecutor.
     */
    public synchronized void shutdown(){
        if (executor != null){
            executor.shutdownNow();
            executor = null;
        }
    }

    /**
     * Builds the download URL and starts an asynchronous GET. The response handler writes the
     * stream to directory/fileName and calls callback only while context is still a live Activity
     * or an Application.
     */
    public void downloadFile(
            final Context context,
            String fileUrl,
            final String directory,
            final String fileName,
            final String fileType,
            final ActionCallback callback) {

        HashMap params = buildCommonParams();
        boolean isSoa = AppConfig.getInstance().isSoa();
        String methodUrl = "";
        // The endpoint path depends on AppConfig's SOA flag, and the same flag is passed to
        // httpGetAsync.
        if (!isSoa) {
            methodUrl = "/cic/livechat/service/livechatWebService/downloadFile";
        } else {
            methodUrl = "/base/resource/d";
        }

        // fileType and fileUrl are URI-encoded, so the slashes, '?' and '&' in the remote URL stay
        // inside one query value.
        String url = AppConfig.getInstance()
                .getMobileUploadEndpoint().concat(methodUrl).concat("?fileType=" + Uri.encode(fileType) + "&fileUrl=" + Uri.encode(fileUrl));

        try {
            NetworkBundle.Proxy.asInterface().httpGetAsync(
                    new Callback() {
                        public void handleResponse(boolean success, HashMap<String, Object> response) {
                            // The response is dropped when context is null, is an Activity that is
                            // finishing, or is neither an Activity nor an Application. That way no
                            // file is written for a screen that is closing.
                            if (context == null || !((context instanceof Activity && !((Activity) context).isFinishing()) || (context instanceof Application))) {
                                return;
                            }

                            Object codeValue = response.get("code");
                            // The code entry is cast to Integer. Code 200 means the result entry
                            // holds an InputStream to save.
                            int netResult = (Integer) codeValue;
                            switch (netResult) {
                                case 200: {
                                    Object resultValue = response.get("result");
                                    InputStream inputStream = (InputStream) resultValue;

                                    FileUtils2.saveFile(context, inputStream, directory, fileName, new ActionCallback() {
                                        @Override
                                        public void onAction() {
                                            // This check matches the one above.
                                            if (context == null || !((context instanceof Activity && !((Activity) context).isFinishing()) || (context instanceof Application))) {
                                                return;
                                            }
                                            callback.onAction();
                                        }
                                    });
                                    break;
                                }

                                // network unavailable
                                case 4936:
                                    // Code 4936 is only recorded as a statistics event. This code
                                    // and every other non-200 code leave the view unchanged and
                                    // never call the callback.
                                    StatisticsUtils.recordLabelEvent(context, "app_wwl", "\u65e0\u7f51\u7edc\u63d0\u793a");

                                    break;
                                default:
                                    break;
                            }
                        }

                        @Override
                        public void callResult(boolean success, Object result) {
                            // The bus hands results over as Object, so they are cast to the map
                            // that handleResponse reads.
                            handleResponse(success, (HashMap<String, Object>) result);
                        }
                    },
                    context, url, "",
                    AppConfig.getInstance().isSoa(),
                    false,
                    params);
        } catch (BusAccessException e) {
            // If the request cannot be started, the exception is only printed; the callback never
            // runs and the view keeps its current image.
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }
}
