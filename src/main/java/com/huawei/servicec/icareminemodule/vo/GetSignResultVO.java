/*
 * Holds a check-in result: the currency amount added and the number of days signed, both stored as
 * strings that default to empty. The getInt methods turn these strings into ints and fall back to
 * 0 for empty, null or invalid text.
 */
package com.huawei.servicec.icareminemodule.vo;

import android.text.TextUtils;

/**
 * 签到对象
 * 
 */

public class GetSignResultVO {
    // 添加的gold币数额
    private String addIcurrency = "";
    // 签到天数
    private String signDays = "";

    public String getAddIcurrency() {
        return addIcurrency;
    }

    public int getIntCurrency() {
        // TextUtils.isEmpty is true for both null and "", which skips parsing. Text such as "12"
        // returns 12, while "12a" or " 12" throws NumberFormatException; its stack trace is
        // printed, and then 0 is returned.
        if (!TextUtils.isEmpty(addIcurrency)) {
            try {
                return Integer.parseInt(addIcurrency);
            }
            catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    public int getIntSignDays() {
        // Uses the same fallback as getIntCurrency: an empty, null or unparsable signDays yields
        // 0.
        if (!TextUtils.isEmpty(signDays)) {
            try {
                return Integer.parseInt(signDays);
            }
            catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    public String getSignDays() {
        return signDays;
    }

    public void setAddIcurrency(String addIcurrency) {
        this.addIcurrency = addIcurrency;
    }

    public void setSignDays(String signDays) {
        this.signDays = signDays;
    }

    @Override
    public String toString() {
        return "addIcurrency = " + addIcurrency + ",signDays =" + signDays;
    }
}
