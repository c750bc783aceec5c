/*
 * Holds handleBy, handleDate, handleStatus, node, pendingNum and roType as strings, plus a checked
 * flag that starts false for every instance.
 */
package com.huawei.servicec.partsbundle.ui.logistics.adapter;

import java.io.Serializable;

public class SrStateVO implements Serializable {
    private String handleBy;
    private String handleDate;
    private String handleStatus;
    private String node;
    private String pendingNum;
    private String roType;
    private boolean isChecked = false;

    public String getHandleBy() {
        return handleBy;
    }

    public String getHandleDate() {
        return handleDate;
    }

    public String getHandleStatus() {
        return handleStatus;
    }

    public String getNode() {
        return node;
    }

    public String getPendingNum() {
        return pendingNum;
    }

    public String getRoType() {
        return roType;
    }

    public boolean isChecked() {
        return isChecked;
    }

    /**
     * The only way to change the flag after construction.
     */
    public void setChecked(boolean checked) {
        isChecked = checked;
    }

}
