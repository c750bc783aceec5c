package com.huawei.servicec.icareminemodule.vo;

import java.io.Serializable;

/**
 * The member rules page: HTML content.
 */
public class PrivilegeRuleVO implements Serializable {
    private String ruleContent;

    public String getRuleContent() {
        return ruleContent;
    }
}
