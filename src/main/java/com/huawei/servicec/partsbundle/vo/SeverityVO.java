/*
 * A selectable option that pairs an app configuration name with a parameter, together with a
 * configure type, a customer value and a checked flag. The constructor sets only the name and the
 * parameter, so the other fields start null and checked starts false.
 */
package com.huawei.servicec.partsbundle.vo;

/**
 * 紧急程度
 */

public class SeverityVO {
    private String configureType;
    private String customerConfigureVal;
    private String appConfigureName;
    private String appConfigureParameter;
    private boolean checked;            //选中状态

    /**
     * Neither argument is validated, so null is stored as given.
     */
    public SeverityVO(String appConfigureName, String appConfigureParameter) {
        this.appConfigureName = appConfigureName;
        this.appConfigureParameter = appConfigureParameter;
    }

    public String getAppConfigureName() {
        return appConfigureName;
    }

    public String getAppConfigureParameter() {
        return appConfigureParameter;
    }

    public String getConfigureType() {
        return configureType;
    }

    public String getCustomerConfigureVal() {
        return customerConfigureVal;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setAppConfigureName(String appConfigureName) {
        this.appConfigureName = appConfigureName;
    }

    public void setAppConfigureParameter(String appConfigureParameter) {
        this.appConfigureParameter = appConfigureParameter;
    }

    /**
     * Changes only this instance. No other option is unchecked here, so keeping a single choice in
     * a list is left to the caller.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setConfigureType(String configureType) {
        this.configureType = configureType;
    }

    public void setCustomerConfigureVal(String customerConfigureVal) {
        this.customerConfigureVal = customerConfigureVal;
    }
}
