/*
 * Carries the result of a submission: a number, a currency amount kept as text, and a live chat
 * flag, with two getters that convert or default their values.
 */
package com.huawei.servicec.msrbundle.vo;

import com.huawei.icarebaselibrary.utils.StringUtils;

public class SubmitSRResultVO {
    private String addIcurrency;
    private String srNumber;
    private String liveChatFlag;
    public String getAddIcurrency() {
        return addIcurrency;
    }

    public void setAddIcurrency(String addIcurrency) {
        this.addIcurrency = addIcurrency;
    }

    public String getSrNumber() {
        return srNumber;
    }

    public void setSrNumber(String srNumber) {
        this.srNumber = srNumber;
    }

    /**
     * Parses addIcurrency as an int: "15" yields 15, while null or "abc" makes parseInt throw, so
     * the stack trace is printed and 0 is returned.
     */
    public int getIntCurrency()
    {
        int iCurrency = 0;
        try
        {
            iCurrency = Integer.parseInt(addIcurrency);
        }
        catch (NumberFormatException e)
        {
            e.printStackTrace();
        }
        return iCurrency;
    }

    /**
     * Returns "N" whenever StringUtils.isEmpty reports the stored flag as empty.
     */
    public String getLiveChatFlag()
    {
        return StringUtils.isEmpty(liveChatFlag) ? "N" : liveChatFlag;
    }

    public void setLiveChatFlag(String liveChatFlag) {
        this.liveChatFlag = liveChatFlag;
    }
}
