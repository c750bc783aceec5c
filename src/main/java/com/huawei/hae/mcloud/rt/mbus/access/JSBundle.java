/*
 * Bundle with no connection step. connect reports 0 at once and isConnected is always true. Both
 * invoke overloads ignore the method and the arguments and return the path of the mml_service.js
 * script under the bundle folder.
 */
package com.huawei.hae.mcloud.rt.mbus.access;

import android.content.Context;

import java.io.File;

/**
 * Title: JS_BUNDLE 包<br>
 */
public class JSBundle extends BaseBundle {

    private static final String MML_SERVICE_FILE_NAME = "mml_service.js";

    private final Context mContext;

    private final String mBundlePath;

    /**
     * BundleInfoFactory passes the bundle name as path and the entry path, without its leading
     * slash, as bundlePath.
     */
    public JSBundle(Context context, String path, String bundlePath) {
        super(path);
        mContext = context;
        mBundlePath = bundlePath;
    }

    @Override
    public void connect(Context context, final CallbackEx<Void> cb) {
        if (cb != null) {
            cb.callResult(0, null);
        }
    }

    @Override
    public Object invoke(String method, Class<?>[] paramTypes, Object... args) throws Exception {
        // For example, a bundlePath of "apps/demo" yields "apps/demo/Js/mml_service.js" where the
        // separator is "/".
        return mBundlePath + File.separator + "Js/" + MML_SERVICE_FILE_NAME;
    }

    @Override
    public Object invoke(String method, Object... args) throws Exception {
        return mBundlePath + File.separator + "Js/" + MML_SERVICE_FILE_NAME;
    }

    @Override
    public boolean isConnected() {
        return true;
    }
}
