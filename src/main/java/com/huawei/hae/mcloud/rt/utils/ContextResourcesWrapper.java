/*
 * Wraps a context so that resource and asset lookups go to a supplied Resources object, while
 * every other call goes to the base context.
 */
package com.huawei.hae.mcloud.rt.utils;

import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;

/** A context of the container that answers with a plug-in's resources. */
public class ContextResourcesWrapper extends ContextWrapper {
    private final Resources mResources;

    public ContextResourcesWrapper(ContextWrapper base, Resources resources) {
        super(base);
        mResources = resources;
    }

    @Override
    public Resources getResources() {
        return mResources;
    }

    @Override
    public AssetManager getAssets() {
        // Assets come from the same Resources object, so lookups by id and by asset path agree.
        return mResources.getAssets();
    }
}
