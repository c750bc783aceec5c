package com.huawei.icarebaselibrary.network;

import android.content.Context;

import com.huawei.icarebaselibrary.vo.HttpResultVO;

/** A LoadingResultHandler whose result is untyped. */
public abstract class DefaultLoadingResultHandler extends LoadingResultHandler<Object, HttpResultVO> {
    public DefaultLoadingResultHandler(Context context, String message) {
        super(context, message);
    }
}
