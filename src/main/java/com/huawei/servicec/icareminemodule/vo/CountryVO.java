package com.huawei.servicec.icareminemodule.vo;

import com.huawei.icarebaselibrary.sortbyspell.view.SortItem;

import java.io.Serializable;

/**
 * A country of the region lists: code and name, sorted by the pinyin of the name.
 */
public class CountryVO extends SortItem implements Serializable {
    private String countryCode;
    private String countryName;

    @Override
    public String getName() {
        return countryName;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }
}
