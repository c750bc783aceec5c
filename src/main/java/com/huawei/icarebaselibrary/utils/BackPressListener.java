/*
 * Lets a screen handle the back button, reporting the outcome as a boolean.
 */
package com.huawei.icarebaselibrary.utils;

public interface BackPressListener
{

    /**
     * 返回按钮事件监听回调
     */
    boolean onBackPressed();

}
