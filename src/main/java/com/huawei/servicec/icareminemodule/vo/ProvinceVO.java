package com.huawei.servicec.icareminemodule.vo;

import com.huawei.icarebaselibrary.sortbyspell.view.SortItem;

import java.io.Serializable;

/**
 * A province of the region lists: code and name, sorted by the pinyin of the name.
 */
public class ProvinceVO extends SortItem implements Serializable {
    private String provinceCode;
    private String provinceName;

    @Override
    public String getName() {
        return provinceName;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }
}
