/*
 * Pairs a parameter name with its default option as two strings that start null and are only read
 * or written through their accessors.
 */
package com.huawei.servicec.partsbundle.vo;

public class ConfigVO {
    private String defaultOption;
    private String parameter;

    public String getDefaultOption() {
        return this.defaultOption;
    }

    public String getParameter() {
        return this.parameter;
    }

    public void setDefaultOption(String defaultOption) {
        this.defaultOption = defaultOption;
    }

    public void setParameter(String parameter) {
        this.parameter = parameter;
    }
}
