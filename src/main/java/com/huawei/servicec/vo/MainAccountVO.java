/*
 * Holds an owner account id, account and cellphone number as strings with plain getters and
 * setters. The fields are package-private, so same-package code can also set them directly.
 */
package com.huawei.servicec.vo;

public class MainAccountVO {

    String ownerAccoutId;
    String ownerAccout;
    String cellphoneNumber;

    public String getCellphoneNumber() {
        return cellphoneNumber;
    }

    public String getOwnerAccout() {
        return ownerAccout;
    }

    public String getOwnerAccoutId() {
        return ownerAccoutId;
    }

    public void setCellphoneNumber(String cellphoneNumber) {
        this.cellphoneNumber = cellphoneNumber;
    }

    public void setOwnerAccout(String ownerAccout) {
        this.ownerAccout = ownerAccout;
    }

    public void setOwnerAccoutId(String ownerAccoutId) {
        this.ownerAccoutId = ownerAccoutId;
    }
}
