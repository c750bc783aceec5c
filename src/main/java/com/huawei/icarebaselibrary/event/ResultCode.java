/*
 * Immutable wrapper around a single integer result code.
 */
package com.huawei.icarebaselibrary.event;

public class ResultCode {
    private final int code;

    public ResultCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
