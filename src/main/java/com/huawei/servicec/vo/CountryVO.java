/*
 * Country entry with a code, a name and a resource key, set once by the constructor and not
 * changed afterwards, since no setters exist; as a SortItem it supplies its name through getName.
 */
package com.huawei.servicec.vo;

import com.huawei.icarebaselibrary.sortbyspell.view.SortItem;
import com.huawei.icarebaselibrary.utils.AppPreferences;
import com.huawei.icarebaselibrary.utils.StringUtils;

import java.io.Serializable;

/**
 * 国家
 */
public class CountryVO extends SortItem implements Serializable {

    private String code;
    private String country;
    private String resourceKey;

    public CountryVO(String code, String country, String resourceKey) {
        this.code = code;
        this.country = country;
        this.resourceKey = resourceKey;
    }

    public String getCode() {
        return code;
    }

    public String getCountry() {
        return country;
    }

    public String getResourceKey() {
        return resourceKey;
    }

    @Override
    public String getName() {
        // Returns resourceKey only when the stored language equals "en_US" exactly
        // (case-sensitive). Any other setting, such as "zh_CN" or "en_GB", returns country.
        String language = AppPreferences.getInstance().getLanguage();
        if (StringUtils.isNotEmpty(language) &&
                AppPreferences.getInstance().getLanguage().equals("en_US")) {
            return resourceKey;
        } else {
            return country;
        }
    }
}
