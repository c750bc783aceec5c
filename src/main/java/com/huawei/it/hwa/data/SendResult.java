/*
 * Immutable outcome of one upload batch; any failed file makes it false.
 */
package com.huawei.it.hwa.data;

public class SendResult {
    private final boolean success;

    public SendResult(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
