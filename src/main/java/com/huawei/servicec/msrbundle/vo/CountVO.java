/*
 * Keeps a resolve count received as text and turns it into an int on demand.
 */
package com.huawei.servicec.msrbundle.vo;

import android.text.TextUtils;

public class CountVO {
    private String resolve ="";

    public String getResolve() {
        return resolve;
    }

    /**
     * Returns 0 for null or "", and also for unparseable or overflowing text such as "abc" or
     * "99999999999" after printing the stack trace. "12" returns 12.
     */
    public int getResolveCount() {
        if(!TextUtils.isEmpty(resolve)) {
            try {
                return Integer.parseInt(resolve);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    public void setResolve(String resolve) {
        this.resolve = resolve;
    }
}
