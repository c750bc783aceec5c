/*
 * Single-method callback that hands back one string result when ready.
 */
package com.huawei.livechatbundle.ui.liveChat;

public interface StringResultListener {
    /**
     * 获取到结果后的回调
     */
    void onResult(String result);
}
