package com.huawei.icarebaselibrary.network;

import android.content.Context;

import com.huawei.icarebaselibrary.vo.HttpResultVO;

/** A NetworkResultHandler whose result is untyped. */
public abstract class DefaultNetworkResultHandler extends NetworkResultHandler<Object, HttpResultVO> {
    public DefaultNetworkResultHandler(Context context, boolean showMessage) {
        super(context, showMessage);
    }
}
