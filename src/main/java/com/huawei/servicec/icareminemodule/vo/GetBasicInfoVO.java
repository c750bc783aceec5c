/*
 * Holds a user's basic profile values as strings: names, birthday, member rank, currency amount,
 * party number, shipping address, sign, rate progress, icon settings and a robot flag. Getters and
 * setters pass values through unchanged, and every field starts null. toString joins most fields
 * into one comma-separated name=value line.
 */
package com.huawei.servicec.icareminemodule.vo;

public class GetBasicInfoVO {
    private String birthday;
    private String contactName;
    private String customerName;
    private String iconSetMigration;
    private String iconSetPc;
    /**
     * The currency amount is a String; no numeric parsing happens here, so a caller that needs a
     * number must convert it and handle bad text itself.
     */
    private String icurrency;
    private String memberRank;
    private String partynumber;
    private String rateProgress;
    /**
     * robotFlag can be read through getRobotFlag, but this class has no setter for it, and
     * toString leaves it out.
     */
    private String robotFlag;
    private String shippingAddrress;
    private String sign;
    private String userName;


    public String getBirthday() {
        return birthday;
    }

    public String getContactName() {
        return contactName;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getIconSetMigration() {
        return iconSetMigration;
    }

    public String getIconSetPc() {
        return iconSetPc;
    }

    public String getIcurrency() {
        return icurrency;
    }

    public String getMemberRank() {
        return memberRank;
    }

    public String getPartynumber() {
        return partynumber;
    }

    /**
     * Returned as stored text; no percentage format or range is enforced.
     */
    public String getRateProgress() {
        return rateProgress;
    }

    public String getRobotFlag() {
        return robotFlag;
    }

    public String getShippingAddrress() {
        return shippingAddrress;
    }

    public String getSign() {
        return sign;
    }

    public String getUserName() {
        return userName;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }


    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public void setIconSetMigration(String iconSetMigration) {
        this.iconSetMigration = iconSetMigration;
    }

    public void setIconSetPc(String iconSetPc) {
        this.iconSetPc = iconSetPc;
    }

    public void setIcurrency(String icurrency) {
        this.icurrency = icurrency;
    }

    public void setMemberRank(String memberRank) {
        this.memberRank = memberRank;
    }

    public void setPartynumber(String partynumber) {
        this.partynumber = partynumber;
    }

    public void setRateProgress(String rateProgress) {
        this.rateProgress = rateProgress;
    }


    public void setShippingAddrress(String shippingAddrress) {
        this.shippingAddrress = shippingAddrress;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public String toString() {
        // Fields are printed in a fixed order with no quoting, so a null field appears as the text
        // null, and icurrency is printed under the label iCursCount. For example, userName a and
        // contactName b give a string starting userName=a,contactName=b,.
        return "userName=" + userName + "," +
                "contactName=" + contactName + "," +
                "customerName=" + customerName + "," +
                "iconSetPc=" + iconSetPc + "," +
                "iconSetMigration=" + iconSetMigration + "," +
                "memberRank=" + memberRank + "," +
                "iCursCount=" + icurrency + "," +
                "birthday=" + birthday + "," +
                "shippingAddrress=" + shippingAddrress + "," +
                "rateProgress=" + rateProgress + "," +
                "sign=" + sign + "," +
                "partynumber=" + partynumber;
    }
}
