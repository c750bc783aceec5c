/*
 * Read-only result holding an SR number, SR id and authentication result, set only by reflection.
 */
package com.huawei.servicec.msrbundle.vo;

public class IKnowSrReturnVO {
    private String srNumber;
    private String srId;
    private String authenticationResult;

    public String getAuthenticationResult() {
        return authenticationResult;
    }

    public String getSrId() {
        return srId;
    }

    public String getSrNumber() {
        return srNumber;
    }
}
