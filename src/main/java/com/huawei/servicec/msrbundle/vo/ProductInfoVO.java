/*
 * Holds a chosen product's details: product id, selected product id, sub id and name, and category
 * name, each with its own getter and setter. The class is Serializable, so it can be passed on
 * whole.
 */
package com.huawei.servicec.msrbundle.vo;

import java.io.Serializable;

public class ProductInfoVO implements Serializable {
    /**
     * productId and selectProductID are independent fields: setting one does not update the other,
     * so callers must set each one they rely on.
     */
    private String productId;
    private String selectProductID;
    private String categoryName;
    private String selectProductSubID;
    private String selectProductName;

    public String getCategoryName() {
        return categoryName;
    }

    public String getProductId() {
        return productId;
    }

    public String getSelectProductID() {
        return selectProductID;
    }

    public String getSelectProductName() {
        return selectProductName;
    }

    public String getSelectProductSubID() {
        return selectProductSubID;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setSelectProductID(String selectProductID) {
        this.selectProductID = selectProductID;
    }

    public void setSelectProductName(String selectProductName) {
        this.selectProductName = selectProductName;
    }

    public void setSelectProductSubID(String selectProductSubID) {
        this.selectProductSubID = selectProductSubID;
    }
}
