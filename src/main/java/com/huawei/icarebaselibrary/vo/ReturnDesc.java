/*
 * Serializable error description with getters only; its fields are filled when Gson parses the
 * returnDesc JSON string in ReturnMessageVO.
 */
package com.huawei.icarebaselibrary.vo;

import java.io.Serializable;

public class ReturnDesc implements Serializable {
    private String errCode4Src;
    private String errMsg4Src;
    private String errMsg;
    private String errUrl4Src;

    public String getErrCode4Src() {
        return errCode4Src;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public String getErrMsg4Src() {
        return errMsg4Src;
    }

    public String getErrUrl4Src() {
        return errUrl4Src;
    }
}
