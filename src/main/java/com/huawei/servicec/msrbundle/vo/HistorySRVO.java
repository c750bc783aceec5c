/*
 * Holds one page of SR history: a PageVOBean with the total row count and a list of ResultBean
 * entries, one per SR. The outer class has no setter for pageVO and is not Serializable, while
 * each ResultBean is, so single entries can be passed on their own.
 */
package com.huawei.servicec.msrbundle.vo;

import java.io.Serializable;
import java.util.List;

public class HistorySRVO {


    /**
     * Set only by reflection; getPageVO returns null when no page data was supplied.
     */
    private PageVOBean pageVO;
    private List<ResultBean> result;

    public PageVOBean getPageVO() {
        return pageVO;
    }

    public List<ResultBean> getResult() {
        return result;
    }

    public void setResult(List<ResultBean> result) {
        this.result = result;
    }

    public static class PageVOBean {

        private int totalRows;

        public int getTotalRows() {
            return totalRows;
        }

        public void setTotalRows(int totalRows) {
            this.totalRows = totalRows;
        }
    }


    /**
     * A static nested class, so it holds no link to a HistorySRVO and serializes alone.
     */
    public static class ResultBean implements Serializable {

        private String srNumber;
        private String customerName;
        private String summary;
        private String productName;
        private String contacts;
        private String srType;
        private String statusName;
        private String srId;
        private String createDate;
        private String dayCost;

        /**
         * Takes all ten fields as strings in a fixed order. Every parameter is a String, so
         * swapping two arguments still compiles but stores the values under the wrong names;
         * callers must match this order exactly.
         */
        public ResultBean(String srNumber, String customerName, String summary, String productName, String contacts, String srType, String statusName, String srId, String createDate, String dayCost) {
            this.srNumber = srNumber;
            this.customerName = customerName;
            this.summary = summary;
            this.productName = productName;
            this.contacts = contacts;
            this.srType = srType;
            this.statusName = statusName;
            this.srId = srId;
            this.createDate = createDate;
            this.dayCost = dayCost;
        }

        public String getContacts() {
            return contacts;
        }

        public String getCreateDate() {
            return createDate;
        }

        public String getCustomerName() {
            return customerName;
        }

        public String getDayCost() {
            return dayCost;
        }

        public String getProductName() {
            return productName;
        }

        public String getSrId() {
            return srId;
        }

        public String getSrNumber() {
            return srNumber;
        }

        public String getSrType() {
            return srType;
        }

        public String getStatusName() {
            return statusName;
        }

        public String getSummary() {
            return summary;
        }


        /**
         * The only setter here, so srNumber is the one field that can change after construction.
         */
        public void setSrNumber(String srNumber) {
            this.srNumber = srNumber;
        }
    }
}
