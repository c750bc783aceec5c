package com.huawei.servicec.icareminemodule.vo;

import com.huawei.icarebaselibrary.sortbyspell.view.SortItem;

import java.io.Serializable;

/**
 * A district of the region lists: code and name, sorted by the pinyin of the name.
 */
public class DistrictVO extends SortItem implements Serializable {
    private String districtCode;
    private String districtName;

    @Override
    public String getName() {
        return districtName;
    }

    public String getDistrictCode() {
        return districtCode;
    }

    public void setDistrictCode(String districtCode) {
        this.districtCode = districtCode;
    }

    public String getDistrictName() {
        return districtName;
    }

    public void setDistrictName(String districtName) {
        this.districtName = districtName;
    }
}
