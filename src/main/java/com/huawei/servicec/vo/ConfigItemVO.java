/*
 * Holds an item's name, value and related strings. Only configItemName and configItemValue have
 * getters, and every field is package-private, so same-package code can read or set the rest
 * directly.
 */
package com.huawei.servicec.vo;

/**
 * 配置项
 *
 */
public class ConfigItemVO {
    String appName;
    String configItemName;
    String configItemValue;
    String creationDate;
    String creationUserCN;
    String funcionDetailsId;
    String id;
    String itemDefault;
    String lastUpdateDate;
    String lastUpdateUserCN;
    String rowIdx;
    String status;
    String tempProp;

    public String getConfigItemName() {
        return configItemName;
    }

    public String getConfigItemValue() {
        return configItemValue;
    }
}
