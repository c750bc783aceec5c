/*
 * Serializable user config; a secret of exactly "1" counts as a signed privacy policy, while null
 * or any other value does not.
 */
package com.huawei.servicec.ui.announcement;

import java.io.Serializable;

public class UserConfigReturnVO implements Serializable{
    private String userID;
    private String secret;
    private String createiongDate;
    public boolean isSignPrivacyPolicy() {
        return "1".equals(secret);
    }
}
