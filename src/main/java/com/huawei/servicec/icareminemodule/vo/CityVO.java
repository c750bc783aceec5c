package com.huawei.servicec.icareminemodule.vo;

import com.huawei.icarebaselibrary.sortbyspell.view.SortItem;

import java.io.Serializable;

/**
 * A city of the region lists: code and name, sorted by the pinyin of the name.
 */
public class CityVO extends SortItem implements Serializable {
    private String cityCode;
    private String cityName;

    @Override
    public String getName() {
        return cityName;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }
}
