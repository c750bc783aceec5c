/*
 * Holds a flag and a return message and status; only the flag has a getter.
 */
package com.huawei.servicec.partsbundle.ui.logistics.adapter;

import java.io.Serializable;

public class AuthorityVO implements Serializable {
    private String flag;
    private String returnMessage;
    private String returnStatus;

    public String getFlag() {
        return flag;
    }
}
