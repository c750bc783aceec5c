/*
 * Describes a company linked to a user, with contact, country and customer identity plus a checked
 * flag used for selection.
 */
package com.huawei.servicec.msrbundle.vo;

import java.io.Serializable;

public class UserCompanyVO implements Serializable {
    private String contactId;
    private String countryCode;
    private String customerId;
    private String customerName;
    /**
     * The only field with a setter; the four string fields can only be read through this class.
     */
    private boolean _bChecked;

    public String getContactId() {
        return contactId;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getCustomerId() {
        return customerId;
    }

    public String getCustomerName() {
        return customerName;
    }

    public boolean is_bChecked() {
        return _bChecked;
    }

    public void set_bChecked(boolean _bChecked) {
        this._bChecked = _bChecked;
    }
}
