/*
 * Fetches files through the platform NetworkBundle proxy and shows downloaded images with Picasso.
 * loadImage names the cached file after the last segment of the URL, inside the internal download
 * cache; a hit is shown at once, while a miss queues downloadFile on a lazily made pool of five
 * threads. downloadFile sends an asynchronous GET with session, user, locale and source parameters
 * and saves a 200 response through FileUtils2; its callback then reloads the image from disk.
 */
package com.huawei.icarebaselibrary.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;

import com.huawei.hae.mcloud.rt.bundle.midl.NetworkBundle;
import com.huawei.hae.mcloud.rt.mbus.access.BusAccessException;
import com.huawei.hae.mcloud.rt.mbus.access.Callback;
import com.huawei.icarebaselibrary.R;
import com.huawei.icarebaselibrary.MyPlatform;
import com.huawei.icarebaselibrary.callback.ActionCallback;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FileDownloader {
    /**
     * Used by loadImage; downloadFile works with the context passed to it, which in loadImage is
     * this field.
     */
    private Context context;
    private ExecutorService executor = null;

    public FileDownloader(Context context) {
        this.context = context;
    }

    /**
     * Both appLanguage and language carry the same locale name; appVersion is a fixed string, not
     * read from the package.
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

    /**
     * Created on first use with five worker threads and reused afterwards.
     */
    public ExecutorService getExecutor() {
        if (executor == null) {
            synchronized (FileDownloader.class) {
                if (executor == null) {
                    executor = Executors.newFixedThreadPool(5);
                }
            }
        }

        return executor;
    }

    public void downloadFile(final Context context, final String fileUrl, final String directory, final String file, final String type, final ActionCallback callback) {
        HashMap params = buildCommonParams();
        // The path depends on SOA mode. fileUrl and type are appended encoded:
        // type "jpg" and fileUrl "a/b.jpg" give "...?fileType=jpg&fileUrl=a%2Fb.jpg".
        String path = !AppConfig.getInstance().isSoa() ? "/cic/livechat/service/livechatWebService/downloadFile" : "/base/resource/d";
        String url = AppConfig.getInstance().getMobileUploadEndpoint().concat(path);
        url = url.concat("?fileType=" + Uri.encode(type) + "&fileUrl=" + Uri.encode(fileUrl));
        try {
            // An exception thrown by the proxy call itself is printed and swallowed, so in that
            // case the callback never runs.
            NetworkBundle.Proxy.asInterface().httpGetAsync(new Callback() {
                @Override
                public void callResult(boolean success, Object result) {
                    handleResult(success, (HashMap) result);
                }

                public void handleResult(boolean timedout, HashMap result) {
                    // Results are dropped unless the context is an Application or an Activity that
                    // is not finishing.
                    if ((context != null) && (((context instanceof Activity) && (!((Activity) context).isFinishing())) || ((context instanceof Application)))) {
                        // The result map carries an Integer under "code" and, for 200, an
                        // InputStream under "result".
                        switch (((Integer) result.get("code")).intValue()) {
                            case 200:
                                InputStream inputStream = (InputStream) result.get("result");
                                FileUtils2.saveToFile(context, inputStream, directory, file, new ActionCallback() {
                                    @Override
                                    public void onAction() {
                                        // The caller's callback runs only for a live Activity;
                                        // with an Application context the file is still saved but
                                        // no callback follows.
                                        if ((context != null) && ((context instanceof Activity)) && (!((Activity) context).isFinishing())) {
                                            callback.onAction();
                                        }
                                    }
                                });
                                break;
                            // This code only records a statistics label event; nothing is shown
                            // and the callback does not run.
                            case 4936:
                                StatisticsUtils.recordLabelEvent(context, "app_wwl", "无网络提示");
                                break;
                            default:
                                break;
                        }
                    }
                }
            }, context, url, "", AppConfig.getInstance().isSoa(), false, params);
        } catch (BusAccessException e) {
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
     * Nothing happens when StringUtils.isNotEmpty rejects the url. Example: "x/y/pic.jpg" maps to
     * pic.jpg in the cache directory, and that same name is used for the download and for the
     * later reload.
     */
    public void loadImage(final String url, final ImageView imageView) {
        if (StringUtils.isNotEmpty(url)) {
            final String path = AppUtils.getInternalCacheDir(context, Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
            final String[] strs = url.split("/");
            File file = new File(path, strs[strs.length - 1]);
            if (file.exists()) {
                Picasso.with(context).load(file).placeholder(R.drawable.bg_img).transform(new ImageTransform(context)).into(imageView);
            } else {
                if (strs.length > 0) {
                    // The pool task only starts the request; completion and the Picasso reload
                    // arrive through the asynchronous callbacks.
                    getExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            downloadFile(context, url, path, strs[strs.length - 1], "jpg", new ActionCallback() {
                                @Override
                                public void onAction() {
                                    Picasso.with(context).load(new File(path, strs[strs.length - 1])).transform(new ImageTransform(context)).placeholder(R.drawable.bg_img).into(imageView);
                                }
                            });
                        }
                    });
                }
            }
        }
    }

}
