/*
 * Single-method completion callback, fired by MsgCenterActions after a successful message removal.
 */
package com.huawei.servicec.ui.msgCenter.api;

public interface SimpleCallback {
    void onDone();
}
