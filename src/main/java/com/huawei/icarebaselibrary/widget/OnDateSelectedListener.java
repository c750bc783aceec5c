/*
 * Callback that receives the picked date and time fields as strings.
 */
package com.huawei.icarebaselibrary.widget;

public interface OnDateSelectedListener {
    public void onDateSelected(String year, String month, String day, String hour, String minute);
}
