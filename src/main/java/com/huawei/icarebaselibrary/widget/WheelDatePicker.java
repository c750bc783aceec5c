/*
 * Builds and immediately shows a bottom dialog with year, month and day wheels, plus hour and
 * minute wheels when the format is "YYMMDDHHMM", and passes the chosen texts to an
 * OnDateSelectedListener on confirm. The constructor runs initView, which preselects the current
 * date and time, then setDate, which moves the wheels to the given date string. Year and month
 * changes rebuild the day wheel's adapter through updateDayAdapter so it offers only that month's
 * days. Wheel indexes are offsets: the year item is the year minus 1970, and the month and day
 * items are the value minus 1.
 */
package com.huawei.icarebaselibrary.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.huawei.icarebaselibrary.R;
import com.huawei.icarebaselibrary.utils.StringUtils;
import com.huawei.icarebaselibrary.widget.wheelView.NumericWheelAdapter;
import com.huawei.icarebaselibrary.widget.wheelView.OnWheelChangedListener;
import com.huawei.icarebaselibrary.widget.wheelView.WheelView;

import java.util.Calendar;

public class WheelDatePicker {


    /**
     * Today's date at construction, with a 1-based month. setDate falls back to these for an empty
     * "YYMMDD" date.
     */
    private int currentYear;
    private int currentMonth;
    private int currentDay;
    private Context context;
    private Dialog dialog;
    private String format;
    private WheelView yearWheel;
    private WheelView monthWheel;
    private WheelView dayWheel;
    /**
     * These stay null unless the format is "YYMMDDHHMM". When they are null, the confirm handler
     * sends empty strings for them.
     */
    private WheelView hourWheel;
    private WheelView minuteWheel;
    /**
     * Must be set before confirm is pressed, since the confirm handler calls it without a null
     * check.
     */
    private OnDateSelectedListener listener;

    public WheelDatePicker(Context context,String format,String date) {
        this.context = context;
        this.format = format;
        initView();
        setDate(date,format);
    }

    private int getDaysInMonth(int year,int month){
        int days = 0;
        boolean isLeapYear = false;
        // A year counts as leap when it is divisible by 4. For example, 2024 gives February 29
        // days and 2023 gives 28.
        switch(year%4){
            case 0: isLeapYear = true;
                break;
            default: isLeapYear = false;
                break;
        }

        switch(month){
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12: days = 31;
                break;
            case 2: days = isLeapYear ? 29 : 28;
                break;
            // Months 4, 6, 9 and 11, and any value outside 1 to 12, get 30.
            default: days = 30;
                break;
        }

        return days;
    }

    private void initView(){
        dialog = new Dialog(context, R.style.ThemeCustomDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.wheel_date_picker, null);

        Button cancel = (Button) view.findViewById(R.id.cancleBtn);
        Button ok = (Button) view.findViewById(R.id.confirmBtn);

        Calendar calendar = Calendar.getInstance();
        currentYear = calendar.get(Calendar.YEAR);
        currentMonth = calendar.get(Calendar.MONTH) + 1;
        currentDay = calendar.get(Calendar.DATE);

        yearWheel = (WheelView) view.findViewById(R.id.wv_year);
        // Year items run from 1970 to 40 years past the current year, so item 0 is 1970 and 2024
        // is item 54.
        NumericWheelAdapter numericWheelAdapter1 = new NumericWheelAdapter(1970, currentYear + 40);
        yearWheel.setAdapter(numericWheelAdapter1);
        yearWheel.setLabel(context.getResources().getString(R.string.year));
        yearWheel.setCyclic(false);

        monthWheel = (WheelView) view.findViewById(R.id.wv_month);
        NumericWheelAdapter numericWheelAdapter2 = new NumericWheelAdapter(1, 12, "%02d");
        monthWheel.setAdapter(numericWheelAdapter2);
        monthWheel.setLabel(context.getResources().getString(R.string.month));
        monthWheel.setCyclic(false);

        dayWheel = (WheelView) view.findViewById(R.id.wv_day);
        // Passing 0 as the day never triggers the clamp in updateDayAdapter, since no month has
        // fewer than 28 days.
        updateDayAdapter(currentYear, currentMonth,0);
        dayWheel.setLabel(context.getResources().getString(R.string.day));
        dayWheel.setCyclic(false);
        // Moving the year or the month refits the day wheel to that month's length.
        OnWheelChangedListener monthLengthListener = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Converts the wheel indexes back to a year, a 1-based month and the 1-based
                // current day, so updateDayAdapter can clamp that day to the new month's length.
                updateDayAdapter(yearWheel.getCurrentItem() + 1970, monthWheel.getCurrentItem() + 1, dayWheel.getCurrentItem() + 1);
            }
        };
        yearWheel.addChangingListener(monthLengthListener);
        monthWheel.addChangingListener(monthLengthListener);

        // Preselects today, which setDate may override afterwards.
        yearWheel.setCurrentItem(currentYear - 1970);
        monthWheel.setCurrentItem(currentMonth - 1);
        dayWheel.setCurrentItem(currentDay-1);
        if("YYMMDDHHMM".equals(format)){


            hourWheel = (WheelView) view.findViewById(R.id.wv_hour);
            NumericWheelAdapter numericWheelAdapter4 = new NumericWheelAdapter(0, 23, "%02d");
            hourWheel.setAdapter(numericWheelAdapter4);

            minuteWheel = (WheelView) view.findViewById(R.id.wv_minute);
            NumericWheelAdapter numericWheelAdapter5 = new NumericWheelAdapter(0, 59, "%02d");
            minuteWheel.setAdapter(numericWheelAdapter5);
            minuteWheel.setCyclic(false);
            hourWheel.setCyclic(false);
            hourWheel.setVisibility(View.VISIBLE);
            minuteWheel.setVisibility(View.VISIBLE);
            // Hour and minute items start at 0, so the item index equals the value.
            hourWheel.setCurrentItem(calendar.get(Calendar.HOUR_OF_DAY));
            minuteWheel.setCurrentItem(calendar.get(Calendar.MINUTE));

        }

        Window win = dialog.getWindow();
        // Zero decor padding, together with bottom gravity and MATCH_PARENT width, makes the
        // dialog a full-width sheet at the screen bottom.
        win.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width  = WindowManager.LayoutParams.MATCH_PARENT;
        win.setAttributes(lp);
        dialog.setContentView(view);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends each wheel's item text rather than numbers. Hour and minute are empty
                // strings when those wheels were not created.
                listener.onDateSelected(yearWheel.getItemText(yearWheel.getCurrentItem()), monthWheel.getItemText(monthWheel.getCurrentItem()), dayWheel.getItemText(dayWheel.getCurrentItem()),hourWheel==null?"":hourWheel.getItemText(hourWheel.getCurrentItem()),minuteWheel==null?"":minuteWheel.getItemText(minuteWheel.getCurrentItem()));
                dialog.dismiss();
            }
        });

        // The dialog is shown inside the constructor, before setDate runs and before any listener
        // can be attached.
        dialog.show();
    }

    /**
     * hide is the 1-based day currently chosen. When it exceeds the month's length, the selection
     * moves to the last day before the adapter is swapped: day 31 with February 2023 selects item
     * 27, which is day 28.
     */
    private void updateDayAdapter(int year, int month,int hide) {
        if(hide>getDaysInMonth(year, month)){
            dayWheel.setCurrentItem(getDaysInMonth(year, month)-1);
        }
        dayWheel.setAdapter(new NumericWheelAdapter(1, getDaysInMonth(year, month), "%02d"));
    }


    public void setOnDateSelectedListener(OnDateSelectedListener l) {
        listener = l;
    }


    /**
     * date must have digits at 0-3, 5-6 and 8-9, plus 11-12 and 14-15 for YYMMDDHHMM, the other
     * characters being skipped separators. A YYMMDDHHMM string shorter than 16 characters throws,
     * as do non-digits.
     */
    public void setDate(String date,String format) {
        // An empty date with this format changes nothing, leaving the current date and time from
        // initView. A format other than the two handled also leaves the wheels as they are.
        if("YYMMDDHHMM".equals(format)&&StringUtils.isNotEmpty(date)){
            // The fields are read at fixed positions: "2024-03-15 09:30" parses as 2024, 3, 15, 9
            // and 30.
            int year = Integer.parseInt(date.substring(0,4));
            int month = Integer.parseInt(date.substring(5,7));
            int day = Integer.parseInt(date.substring(8,10));
            int hour = Integer.parseInt(date.substring(11,13));
            int minute = Integer.parseInt(date.substring(14,16));
            yearWheel.setCurrentItem(year-1970);
            monthWheel.setCurrentItem(month-1);
            // The day wheel is refitted to the target month before the day is selected, so a day
            // valid only in that month, such as the 31st, has an item to land on.
            updateDayAdapter(year, month, day);
            dayWheel.setCurrentItem(day-1);
            hourWheel.setCurrentItem(hour);
            minuteWheel.setCurrentItem(minute);

        }else if("YYMMDD".equals(format)){
            // An empty date falls back to today's values saved by initView.
            boolean hasDate = StringUtils.isNotEmpty(date);
            int year = hasDate ? Integer.parseInt(date.substring(0,4)) : currentYear;
            int month = hasDate ? Integer.parseInt(date.substring(5,7)) : currentMonth;
            int day = hasDate ? Integer.parseInt(date.substring(8,10)) : currentDay;
            yearWheel.setCurrentItem(year - 1970);
            monthWheel.setCurrentItem(month - 1);
            updateDayAdapter(year, month, day);
            dayWheel.setCurrentItem(day-1);
            // hour and minute wheels only exist in the YYMMDDHHMM format
            if (hourWheel != null) {
                hourWheel.setCurrentItem(0);
            }
            if (minuteWheel != null) {
                minuteWheel.setCurrentItem(0);
            }
        }
    }
}
