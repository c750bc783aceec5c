/*
 * Holds one item record with customer, factory, item and scoring details, using upper-case field
 * names that the accessor names mirror. Text fields start null, while CUST_ID, ITEM_ID, SCORE_RANK
 * and SCORE_VALUE start at zero, so an unset number cannot be told apart from a real zero. Each
 * accessor only reads or writes its one field.
 */
package com.huawei.servicec.partsbundle.vo;

import java.io.Serializable;

public class CommonSrVO implements Serializable {

    private String CUST_CODE;
    /**
     * This is a primitive int, so it reads 0 rather than null until setCUST_ID is called.
     */
    private int CUST_ID;
    private String CUST_ITEM_CODE;
    private String FACTORY_ITEM_CODE;
    private String FACTORY_NAME;
    private String INTERNAL_TYPE;
    /**
     * The getter for this field is getIS_NSP_ITEM, whose name differs from the field's. Under
     * JavaBeans naming the property therefore appears as IS_NSP_ITEM, not IS_NSP_FLAG.
     */
    private String IS_NSP_FLAG;
    private String ITEM_CN_DESC;
    private String ITEM_CODE;
    private String ITEM_DESC;
    private int ITEM_ID;
    private String REV_CONTROL_FLAG;
    /**
     * SCORE_RANK and SCORE_VALUE default to 0 and 0.0. The rank holds whole numbers only, while
     * the double keeps a fractional score such as 0.75 as set.
     */
    private int SCORE_RANK;
    private double SCORE_VALUE;
    private String SERIAL_CONTROL_FLAG;

    public String getCUST_CODE() {
        return this.CUST_CODE;
    }

    public int getCUST_ID() {
        return this.CUST_ID;
    }

    public String getCUST_ITEM_CODE() {
        return this.CUST_ITEM_CODE;
    }

    public String getFACTORY_ITEM_CODE() {
        return this.FACTORY_ITEM_CODE;
    }

    public String getFACTORY_NAME() {
        return this.FACTORY_NAME;
    }

    public String getINTERNAL_TYPE() {
        return this.INTERNAL_TYPE;
    }

    /**
     * Returns IS_NSP_FLAG. No method in this class assigns that field, so on a new instance this
     * returns null.
     */
    public String getIS_NSP_ITEM() {
        return this.IS_NSP_FLAG;
    }

    public String getITEM_CN_DESC() {
        return this.ITEM_CN_DESC;
    }

    public String getITEM_CODE() {
        return this.ITEM_CODE;
    }

    public String getITEM_DESC() {
        return this.ITEM_DESC;
    }

    public int getITEM_ID() {
        return this.ITEM_ID;
    }

    public String getREV_CONTROL_FLAG() {
        return this.REV_CONTROL_FLAG;
    }

    public int getSCORE_RANK() {
        return this.SCORE_RANK;
    }

    public double getSCORE_VALUE() {
        return this.SCORE_VALUE;
    }

    public String getSERIAL_CONTROL_FLAG() {
        return this.SERIAL_CONTROL_FLAG;
    }

    public void setCUST_CODE(String custCode) {
        this.CUST_CODE = custCode;
    }

    public void setCUST_ID(int custId) {
        this.CUST_ID = custId;
    }

    public void setCUST_ITEM_CODE(String custItemCode) {
        this.CUST_ITEM_CODE = custItemCode;
    }

    public void setFACTORY_ITEM_CODE(String factoryItemCode) {
        this.FACTORY_ITEM_CODE = factoryItemCode;
    }

    public void setFACTORY_NAME(String factoryName) {
        this.FACTORY_NAME = factoryName;
    }

    public void setINTERNAL_TYPE(String internalType) {
        this.INTERNAL_TYPE = internalType;
    }

    public void setITEM_CN_DESC(String itemCnDesc) {
        this.ITEM_CN_DESC = itemCnDesc;
    }

    public void setITEM_CODE(String itemCode) {
        this.ITEM_CODE = itemCode;
    }

    public void setITEM_DESC(String itemDesc) {
        this.ITEM_DESC = itemDesc;
    }

    public void setITEM_ID(int itemId) {
        this.ITEM_ID = itemId;
    }

    public void setREV_CONTROL_FLAG(String revControlFlag) {
        this.REV_CONTROL_FLAG = revControlFlag;
    }

    public void setSCORE_RANK(int scoreRank) {
        this.SCORE_RANK = scoreRank;
    }

    public void setSCORE_VALUE(double scoreValue) {
        this.SCORE_VALUE = scoreValue;
    }

    public void setSERIAL_CONTROL_FLAG(String serialControlFlag) {
        this.SERIAL_CONTROL_FLAG = serialControlFlag;
    }
}
