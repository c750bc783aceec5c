/*
 * Adapts WheelDatePicker's date callback to a DateTimeSelectListener, passing the year, month,
 * day, hour and minute strings through unchanged.
 */
package com.huawei.icarebaselibrary.widget;

import android.content.Context;

/** WheelDatePicker under the names the authorization screen uses. */
public class DateTimePicker extends WheelDatePicker {
    public DateTimePicker(Context context, String format, String date) {
        super(context, format, date);
    }

    /**
     * The listener is called without a null check, so it must not be null.
     */
    public void setOnSelectListener(final DateTimeSelectListener listener) {
        setOnDateSelectedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(String year, String month, String day, String hour, String minute) {
                listener.onDateTimeSelected(year, month, day, hour, minute);
            }
        });
    }
}
