/*
 * Stores two amounts as strings and offers int views of them. Each int view parses on every call
 * and falls back to zero when the text does not parse.
 */
package com.huawei.icarebaselibrary.vo;

public class IcurrencyVO {
    private String icurrency;
    private String addIcurrency;

    public String getAddIcurrency() {
        return addIcurrency;
    }

    public String getIcurrency() {
        return icurrency;
    }

    /**
     * Returns 0 when addIcurrency is null, empty, not a decimal integer or outside int range, e.g.
     * "12" gives 12 and "1.5" gives 0; the parse error is only printed.
     */
    public int getIntAddCurrency() {
        int addCurrency = 0;
        try {
            addCurrency = Integer.parseInt(addIcurrency);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return addCurrency;
    }

    /**
     * Same zero fallback as getIntAddCurrency, applied to icurrency.
     */
    public int getIntCurrency() {
        int currency = 0;
        try {
            currency = Integer.parseInt(icurrency);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return currency;
    }

    public void setAddIcurrency(String addIcurrency) {
        this.addIcurrency = addIcurrency;
    }

    public void setIcurrency(String icurrency) {
        this.icurrency = icurrency;
    }
}
