package com.huawei.icarebaselibrary.network;

/**
 * Callback with no arguments: implementers learn only that the request ended, not its outcome.
 */
public interface OnCompleteListener {

    /** Called when the request has finished, successful or not. */
    public void onComplete();

}
