/*
 * Wraps a single SR status string for the SR list. The constructor sets it, and the setter can
 * replace it later.
 */
package com.huawei.servicec.partsbundle.vo;

/**
 * Description :SR列表工单状态获取
 *
 */
public class SrStatusVO {

    private String srStatus;

    public SrStatusVO(String srStatus) {
        this.srStatus = srStatus;
    }

    public String getSrStatus() {
        return srStatus;
    }

    public void setSrStatus(String srStatus) {
        this.srStatus = srStatus;
    }
}
