/*
 * Carries an express shipment's company, number, type, return message and return status, plus a
 * list of tracking entries, each with an area, context, status and time. All fields are private
 * and have no setters or constructors, so they are filled only through reflection or
 * deserialization.
 */
package com.huawei.servicec.partsbundle.ui.logistics.adapter;

import java.io.Serializable;
import java.util.List;

public class LogisticsNoteVO implements Serializable {

    private String expressCompany;
    private String expressNo;
    private List<ExpressItem> expressLineList;
    private String expressType;
    private String returnMseg;
    private String returnStatus;

    /**
     * Non-static inner class, so each instance needs an enclosing LogisticsNoteVO.
     */
    public class ExpressItem implements Serializable {

        private String areaName;
        private String context;
        private String status;
        private String time;

        public String getAreaName() {
            return areaName;
        }

        public String getContext() {
            return context;
        }

        public String getStatus() {
            return status;
        }

        public String getTime() {
            return time;
        }
    }

    public String getExpressCompany() {
        return expressCompany;
    }

    public String getExpressNo() {
        return expressNo;
    }

    /**
     * Returns the expressLineList field, which stays null if it was never set.
     */
    public List<ExpressItem> getExpressResults() {
        return expressLineList;
    }

    public String getExpressType() {
        return expressType;
    }

    public String getReturnMseg() {
        return returnMseg;
    }

    public String getReturnStatus() {
        return returnStatus;
    }
}
