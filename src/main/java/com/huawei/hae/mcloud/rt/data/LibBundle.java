/*
 * Describes a library bundle whose action URL names the library file, its native library path and,
 * as fragment, the provider class registered for the requested alias.
 */
package com.huawei.hae.mcloud.rt.data;

import com.huawei.hae.mcloud.rt.MCloudRunTime;

import java.io.File;

/** A code library whose provider class is loaded by name (bundle://locallib/<file>#<class>). */
public class LibBundle extends BaseBundle {
    public LibBundle(MCloudRunTime runtime) {
        super(runtime);
    }

    @Override
    public int getBundleType() {
        return BundleType.LIB.getIndex();
    }

    @Override
    public String buildActionURL(String alias) {
        // An alias missing from mProviders gives a null fragment.
        return url("locallib", new File(mLocalPath).getName()).appendQueryParameter("nativelib", getBundleNativeLibPath())
                .fragment(mProviders.get(alias)).build().toString();
    }
}
