/*
 * Plain holder for a region query's parameters. It has setters only, and any field a caller does
 * not set stays null.
 */
package com.huawei.servicec.icareminemodule.vo;

import java.io.Serializable;

/**
 * Body of the region queries: the parent codes or names of the level asked for.
 */
public class AreaRequestVO implements Serializable {
    private String countryCode;
    private String provinceCode;
    private String provinceName;
    private String cityName;
    /**
     * Carried as a plain string with no check, just like the codes and names above.
     */
    private String language;

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setLanguage(String language) {
        this.language = language;
    }
}
