/*
 * Receives the outcome of a login attempt: a result string on success, or a message on failure.
 */
package com.huawei.icarebaselibrary;

public interface LoginListener {
    public void onSuccess(String result);
    public void onFailure(String msg);
}
