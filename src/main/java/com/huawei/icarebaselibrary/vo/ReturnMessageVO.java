/*
 * Wraps a service response made of a return code, a description string and typed data. The status
 * checks compare returnCode against fixed strings. The two description accessors each parse
 * returnDesc as JSON into a ReturnDesc and pick one field. If the text is not valid JSON, they
 * keep the raw text.
 */
package com.huawei.icarebaselibrary.vo;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class ReturnMessageVO<T> extends HttpResultVO {
    private String returnCode = null;
    private String returnDesc = null;
    private T returnData = null;

    public String getReturnCode() {
        return returnCode;
    }

    /**
     * Parses returnDesc as a JSON ReturnDesc and returns its errCode4Src;
     * falls back to the raw returnDesc when it is not JSON.
     */
    public String getReturnCodeFormDesc() {
        String descVal = returnDesc;
        try {
            Gson gson = new Gson();
            Type tp = new TypeToken<ReturnDesc>() {
            }.getType();

            // If returnDesc is null or empty, Gson returns null, so descVal stays the raw value; a
            // valid JSON object without errCode4Src yields null.
            ReturnDesc returnDescOjb = gson.fromJson(returnDesc, tp);
            if (null != returnDescOjb) {
                descVal = returnDescOjb.getErrCode4Src();
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return descVal;
    }

    public T getReturnData() {
        return returnData;
    }

    /**
     * Parses returnDesc as a JSON ReturnDesc and returns its errMsg4Src;
     * falls back to the raw returnDesc when it is not JSON.
     */
    public String getReturnDesc() {
        String descVal = returnDesc;
        try {
            Gson gson = new Gson();
            Type tp = new TypeToken<ReturnDesc>() {
            }.getType();

            // Same parsing as getReturnCodeFormDesc, but it reads errMsg4Src; when parsing
            // succeeds the result can be null even though returnDesc was not.
            ReturnDesc returnDescOjb = gson.fromJson(returnDesc, tp);
            if (null != returnDescOjb) {
                descVal = returnDescOjb.getErrMsg4Src();
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return descVal;
    }

    public boolean isChangeAuthority() {
        return "E_CHANGE_AUTHORITY".equals(returnCode);
    }

    public boolean isInvalidUser() {
        return "E_INVALID_USER".equals(returnCode);
    }

    public boolean isMainAccountChange() {
        return "E_MAIN_ACCOUNT_CHANGE".equals(returnCode);
    }

    /**
     * Only this exact numeric string marks a network error.
     */
    public boolean isNetworkError() {
        return "4936".equals(returnCode);
    }

    public boolean isSessionOutofDate() {
        return "E_INACTIVE".equals(returnCode);
    }

    /**
     * Either "000" or "S" counts as success; a null code is never success.
     */
    public boolean isSuccess() {
        return ("000".equals(returnCode) || "S".equals(returnCode));
    }

    public void setReturnDesc(String returnDesc) {
        this.returnDesc = returnDesc;
    }
}
