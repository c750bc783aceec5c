/*
 * Name-and-code pair for a wheel: the no-argument form starts with an empty name and a null code,
 * and copyFrom overwrites both fields from another item.
 */
package com.huawei.servicec.partsbundle.ui.smartbox.model;

/**
 * Items in a wheel.
 */
public class WheelItem {
    private String code = null;
    private String name = "";

    public WheelItem() {
    }

    /**
     * Arguments come name first, then code, the reverse of the field order.
     */
    public WheelItem(String name, String code) {
        this.code = code;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void copyFrom(WheelItem wheelItem) {
        this.code = wheelItem.code;
        this.name = wheelItem.name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
