/*
 * Receives a picked date and time as separate string parts.
 */
package com.huawei.icarebaselibrary.widget;

public interface DateTimeSelectListener {
    void onDateTimeSelected(String year, String month, String day, String hour, String minute);
}
