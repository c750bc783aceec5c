/*
 * Carries one child-account row as four strings (name, pcs, request date and service number). The
 * row is filled through the constructor and read either through the getters or directly, since the
 * fields are public.
 */
package com.huawei.servicec.partsbundle.vo;

import java.io.Serializable;

public class ChildAccountItem implements Serializable {

    /**
     * This is the only constructor, so every instance is built with all four values at once. The
     * pServiceNum argument lands in serviceNum, and null arguments are stored as they are.
     */
    public ChildAccountItem(String name, String pcs, String requestDate, String pServiceNum) {
        this.name = name;
        this.pcs = pcs;
        this.requestDate = requestDate;
        serviceNum = pServiceNum;
    }

    public String name;
    public String pcs;
    public String requestDate;
    public String serviceNum;

    public String getName() {
        return name;
    }

    public String getPcs() {
        return pcs;
    }

    public String getRequestDate() {
        return requestDate;
    }

    public String getServiceNum() {
        return serviceNum;
    }

    public void setName(String name) {
        this.name = name;

    }

    public void setPcs(String pcs) {
        this.pcs = pcs;
    }

    public void setRequestDate(String requestDate) {
        this.requestDate = requestDate;

    }

    public void setServiceNum(String serviceNum) {
        this.serviceNum = serviceNum;
    }


}
