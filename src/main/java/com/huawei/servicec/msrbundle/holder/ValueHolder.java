/*
 * A mutable box for one String, which starts as null and is read and replaced through its getter
 * and setter.
 */
package com.huawei.servicec.msrbundle.holder;

public class ValueHolder {

    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
