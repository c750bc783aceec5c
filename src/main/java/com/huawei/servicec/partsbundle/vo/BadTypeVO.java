/*
 * One failure category with a name, an optional description and a checked flag. Instances are
 * built with a name and a checked state, and the flag can later be changed in place.
 */
package com.huawei.servicec.partsbundle.vo;

import java.io.Serializable;

/**
 * 不良品分类
 *
 */
public class BadTypeVO implements Serializable {
    private String failureName;
    private boolean checked = false;
    private String failureDesc;

    /**
     * The only constructor needs the name and the checked state. The argument always replaces the
     * field's false default, and failureDesc stays null until setFailureDesc is called.
     */
    public BadTypeVO(String failureName, boolean checked) {
        this.checked = checked;
        this.failureName = failureName;
    }

    public String getFailureDesc() {
        return failureDesc;
    }

    public String getFailureName() {
        return failureName;
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * Changes the selection in place; nothing in this class tracks which categories are checked.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setFailureDesc(String failureDesc) {
        this.failureDesc = failureDesc;
    }

    public void setFailureName(String failureName) {
        this.failureName = failureName;
    }
}
