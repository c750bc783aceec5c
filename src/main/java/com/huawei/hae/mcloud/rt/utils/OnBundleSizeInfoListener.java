/*
 * Callback that receives a bundle's size information once it is ready.
 */
package com.huawei.hae.mcloud.rt.utils;

import com.huawei.hae.mcloud.rt.data.BundleSizeInfo;

public interface OnBundleSizeInfoListener {
    void onBundleSizeInfoReady(BundleSizeInfo sizeInfo);
}
