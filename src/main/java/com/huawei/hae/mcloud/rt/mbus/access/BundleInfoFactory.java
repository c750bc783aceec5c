/*
 * Turns a bundle entry URI into a concrete BaseBundle by choosing a type from the URI authority.
 * For the locallib and localapp types it resolves the file under the runtime's "bundles" folder,
 * using the runtime package name set beforehand through setRuntimePackageName. The remaining types
 * receive the path or the whole entry as they stand. Any failure is logged and yields null instead
 * of an exception.
 */
package com.huawei.hae.mcloud.rt.mbus.access;

import android.content.Context;
import android.net.Uri;

import com.huawei.hae.mcloud.bundle.logbundle.utils.LogTools;
import com.huawei.hae.mcloud.rt.utils.IOUtils;

/**
 * Title: create BundleInfo<br>
 */
public class BundleInfoFactory {

    protected static final String TAG = "BundleInfoFactory";

    protected final Context mContext;

    protected String mRuntimePackageName;

    public BundleInfoFactory(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * 工厂方法，根据entry的authority生成各种类型的bundle:
     * locallib, localapp, remoteapp, proxyapp, jsapp, staticapp，其余为webbundle
     *
     * @param bundleName bundle名称
     * @param entry bundle入口uri
     * @return 创建的bundle，失败时为null
     */
    public BaseBundle createBundleInfo(final String bundleName, final String entry) {
        BaseBundle bundleInfo = null;
        try {
            final Uri uri = Uri.parse(entry);
            final String path = uri.getPath();
            final String refName = uri.getFragment();
            final String nativelib = uri.getQueryParameter("nativelib");
            final String scheme = uri.getAuthority();
            // A URI without an authority becomes "" so the comparisons below cannot throw, and it
            // falls through to the web bundle. Lowercasing makes "LocalApp" match the same way as
            // "localapp".
            final String scheme_inner = scheme == null ? "" : scheme.toLowerCase();

            if ("locallib".equals(scheme_inner)) {
                final String filePath = IOUtils.getFilePathFromRuntime(mContext, mRuntimePackageName, path, "bundles", false);
                bundleInfo = new LocalLibBundle(filePath, refName, nativelib);
            } else if ("localapp".equals(scheme_inner)) {
                final String filePath = IOUtils.getFilePathFromRuntime(mContext, mRuntimePackageName, path.substring(1), "bundles", false);
                bundleInfo = new LocalAppBundle(bundleName, filePath, nativelib);
            } else if ("remoteapp".equals(scheme_inner)) {
                bundleInfo = new RemoteAppBundle(bundleName, path.substring(1));
            } else if ("proxyapp".equals(scheme_inner)) {
                bundleInfo = new ProxyBundle(mContext, bundleName);
            } else if ("jsapp".equals(scheme_inner)) {
                bundleInfo = new JSBundle(mContext, bundleName, path.substring(1)); // 去掉
                                                                                    // path中的"/"
            } else if ("staticapp".equals(scheme_inner)) {
                bundleInfo = new LocalStaticBundle(path.substring(1)); // 去掉
                // path中的"/"
            } else {
                // Any authority not listed above, including the empty one, gets the full entry
                // string rather than the parsed path.
                bundleInfo = new WebBundle(entry);
            }

        } catch (Exception e) {
            // Parse errors, a null path reaching substring, and failing constructors all end here,
            // so callers must handle a null return.
            LogTools.getInstance().e(TAG, "failed to create bundle info from " + entry + " for bundle: " + bundleName, e);
        }

        return bundleInfo;
    }

    /**
     * Must be called before createBundleInfo for the locallib and localapp types, whose file
     * lookup uses this name.
     */
    void setRuntimePackageName(String name) {
        mRuntimePackageName = name;
    }
}
