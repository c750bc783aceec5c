package com.huawei.icarebaselibrary.vo;

/** Error body {errorCode, errorMessage} that a gateway sends instead of a ReturnMessageVO. */
public class ErrorMessageVO {
    private String errorCode;
    private String errorMessage;

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
