/*
 * Holds one request row as strings; the unread count is kept as text and parsed to int on every
 * read.
 */
package com.huawei.servicec.vo;

import java.io.Serializable;

public class SpmRequestItemVO implements Serializable {


    private String incidentID;                   //工单ID
    private String incidentNumber;
    private String creationDate;
    private String quantity;
    private String custUnReadNum;               //客户未读取数

    public String getCreationDate() {
        return creationDate;

    }


    /**
     * Parses custUnReadNum with Integer.valueOf. Null, "", " 3", "2.0" or a value beyond int range
     * throws NumberFormatException, which is printed and turned into 0. For example, "4" gives 4.
     */
    public int getCustUnReadNum() {
        int custUnReadNum_temp;
        try {
            custUnReadNum_temp = Integer.valueOf(custUnReadNum);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            custUnReadNum_temp = 0;
        }
        return custUnReadNum_temp;

    }

    public String getIncidentID() {
        return incidentID;
    }

    public String getIncidentNumber() {
        return incidentNumber;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setCustUnReadNum(String custUnReadNum) {
        this.custUnReadNum = custUnReadNum;
    }

}
