/*
 * Shows a bottom dialog with three wheels (a day within the next 365 days, an hour and a minute)
 * for picking a date and time, pre-set from a saved value when the arguments hold one. onCreate
 * reads the name and current value from the arguments, and onCreateDialog turns that value into
 * wheel positions. It also wires change listeners that grey out confirm while the chosen time lies
 * before the opening time on the first day. On confirm, the moment is computed from the `today`
 * snapshot, formatted as yyyy-MM-dd HH:mm and set as the host activity's result before that
 * activity is finished.
 */
package com.huawei.servicec.partsbundle.ui.requestparts;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.huawei.icarebaselibrary.utils.AppUtils;
import com.huawei.icarebaselibrary.utils.DateUtils;
import com.huawei.icarebaselibrary.utils.StringUtils;
import com.huawei.icarebaselibrary.widget.wheelView.NumericWheelAdapter;
import com.huawei.icarebaselibrary.widget.wheelView.OnWheelChangedListener;
import com.huawei.icarebaselibrary.widget.wheelView.WheelAdapter;
import com.huawei.icarebaselibrary.widget.wheelView.WheelView;
import com.huawei.servicec.partsbundle.R;

import java.util.Calendar;

public class OtherRequestTimeFragment extends DialogFragment {

    /**
     * Snapshot taken when the fragment object is created; it is the base for day offsets, the
     * earliest-time check on confirm and the result, and it is not refreshed while the dialog
     * stays open.
     */
    final Calendar today = Calendar.getInstance();

    /**
     * Both come from the arguments: the name is returned untouched with the result, and the value
     * only seeds the wheels and must be in yyyy-MM-dd HH:mm form when present.
     */
    private String requestName;
    private String requestValue;

    /**
     * Applies the shared wheel look (non-cyclic, five visible rows, medium text, 80px rows) with
     * numeric labels from minIndex to maxIndex; currentIndex is an adapter position, which equals
     * the value only because both callers start at 0.
     */
    private void configureWheel(WheelView wheelView, int currentIndex, int minIndex, int maxIndex, String lable) {
        wheelView.setCyclic(false);
        wheelView.setVisibleItems(5);
        wheelView.setTextSize(getResources().getDimensionPixelSize(R.dimen.medial_text_size));
        wheelView.setItemHeight(getResources().getDimensionPixelSize(R.dimen.size_80px));
        wheelView.setAdapter(new NumericWheelAdapter(minIndex, maxIndex, lable));
        wheelView.setCurrentItem(currentIndex);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null here, so the fragment has to be created with an argument
        // bundle; a missing key just leaves the field null.
        Bundle bundle = getArguments();
        requestName = bundle.getString("otherRequestName");
        requestValue = bundle.getString("otherRequestValue");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(R.layout.popup_other_request_time, null);
        Dialog dialog = new Dialog(getActivity(), R.style.dialogFragment);
        dialog.setContentView(view);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        View far = view.findViewById(R.id.popup_top_mask);
        far.setEnabled(false);
        TextView title = (TextView) view.findViewById(R.id.title);
        view.findViewById(R.id.popup_top_mask).setEnabled(false);
        final WheelView dayOfMonth = (WheelView) view.findViewById(R.id.day_of_month);
        final WheelView hourWheel = (WheelView) view.findViewById(R.id.hour);
        final WheelView minuteWheel = (WheelView) view.findViewById(R.id.minute);
        final TextView confirm = (TextView) view.findViewById(R.id.confirm);

        title.setText(getResources().getString(R.string.str_select_a_time));

        // currentDay is a wheel position counted in days from today; it stays 0 (today) when there
        // is no saved value.
        int currentDay = 0;
        int currentMinute;
        int currentHour;
        if (StringUtils.isNotEmpty(requestValue)) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(DateUtils.parseDate(requestValue, "yyyy-MM-dd HH:mm"));

            if (today.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)) {
                // Same year: the offset is the difference of day-of-year numbers, e.g. today on
                // day 100 and a saved day 103 give position 3.
                currentDay = calendar.get(Calendar.DAY_OF_YEAR) - today.get(Calendar.DAY_OF_YEAR);
            }

            else {
                // 跨年时按今年是否闰年计算到所选日期的天数
                int dofy = calendar.get(Calendar.DAY_OF_YEAR);
                // Setting March 1 of today's year (month index 2) and stepping back a day lands on
                // the last day of February: 28 means a 365-day year, otherwise 366. E.g. today is
                // day 360 of a 365-day year and the saved date is day 3 of the next year: 365 -
                // 360 + 3 = 8. set(year, month, date) leaves hour and minute alone, so they are
                // still read from the parsed value below.
                calendar.set(today.get(Calendar.YEAR), 2, 1);
                calendar.add(Calendar.DAY_OF_MONTH, -1);
                int maxDay = calendar.get(Calendar.DAY_OF_MONTH) == 28 ? 365 : 366;
                currentDay = maxDay - today.get(Calendar.DAY_OF_YEAR) + dofy;
            }

            currentHour = calendar.get(Calendar.HOUR_OF_DAY);
            currentMinute = calendar.get(Calendar.MINUTE);
        }

        else {
            currentHour = today.get(Calendar.HOUR_OF_DAY);
            currentMinute = today.get(Calendar.MINUTE);
        }

        // The earliest time accepted on the first day is the time the wheels opened at, which is
        // the saved time when one was given, not necessarily the present.
        final int hourAtOpen = currentHour;
        final int minuteAtOpen = currentMinute;

        int deltaYear = 365;
        dayOfMonth.setCyclic(false);
        dayOfMonth.setVisibleItems(5);
        dayOfMonth.setTextSize(getResources().getDimensionPixelSize(R.dimen.medial_text_size));
        dayOfMonth.setItemHeight(getResources().getDimensionPixelSize(R.dimen.size_80px));
        dayOfMonth.setAdapter(new DateWheelAdapter(deltaYear));
        // A saved date before today, or 365 or more days ahead, gives an offset the wheel cannot
        // show, so it falls back to today.
        if (currentDay < 0 || currentDay >= deltaYear) {
            currentDay = 0;
        }
        dayOfMonth.setCurrentItem(currentDay);

        configureWheel(hourWheel, currentHour, 0, 23, null);
        configureWheel(minuteWheel, currentMinute, 0, 59, null);

        // Both change listeners apply one rule: on any later day confirm is enabled; on the first
        // day it is enabled only when the hour is after hourAtOpen, or equal with the minute at or
        // after minuteAtOpen. E.g. opened at 14:30, picking 14:20 greys confirm while 14:30 or
        // 15:00 enables it.
        hourWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int step, int stateTag) {
                if (dayOfMonth.getCurrentItem() == 0) {
                    if (hourWheel.getCurrentItem() > hourAtOpen) {
                        confirm.setEnabled(true);
                        confirm.setTextColor(getResources().getColor(R.color.primary_blue));
                    }

                    else if (hourWheel.getCurrentItem() == hourAtOpen
                            && minuteWheel.getCurrentItem() >= minuteAtOpen) {
                        confirm.setEnabled(true);
                        confirm.setTextColor(getResources().getColor(R.color.primary_blue));
                    }

                    else {
                        confirm.setEnabled(false);
                        confirm.setTextColor(getResources().getColor(R.color.c_999999));
                    }
                }

                else {
                    confirm.setEnabled(true);
                    confirm.setTextColor(getResources().getColor(R.color.primary_blue));
                }
            }
        });

        minuteWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int step, int stateTag) {
                if (dayOfMonth.getCurrentItem() == 0) {
                    if (hourWheel.getCurrentItem() > hourAtOpen) {
                        confirm.setEnabled(true);
                        confirm.setTextColor(getResources().getColor(R.color.primary_blue));
                    }

                    else if (hourWheel.getCurrentItem() == hourAtOpen
                            && minuteWheel.getCurrentItem() >= minuteAtOpen) {
                        confirm.setEnabled(true);
                        confirm.setTextColor(getResources().getColor(R.color.primary_blue));
                    }

                    else {
                        confirm.setEnabled(false);
                        confirm.setTextColor(getResources().getColor(R.color.c_999999));
                    }
                }

                else {
                    confirm.setEnabled(true);
                    confirm.setTextColor(getResources().getColor(R.color.primary_blue));
                }
            }
        });

        // Cancel only dismisses the dialog; no result is set.
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hour and minute are moved by their difference from the snapshot so the result
                // carries exactly the wheel values, then the day offset is added. E.g. snapshot
                // 10:45 and wheels at day 2, 09, 05: -1 hour gives 09:45, -40 minutes gives 09:05,
                // then two days later.
                Calendar result = (Calendar) today.clone();
                int dayDelta = dayOfMonth.getCurrentItem();
                int hourDetal = hourWheel.getCurrentItem();
                int minuteDetla = minuteWheel.getCurrentItem();
                result.add(Calendar.HOUR_OF_DAY, hourDetal - today.get(Calendar.HOUR_OF_DAY));
                result.add(Calendar.MINUTE, minuteDetla - today.get(Calendar.MINUTE));
                result.add(Calendar.DATE, dayDelta);
                // When the result falls on today at an earlier time than now, the dialog stays
                // open and confirm is greyed out instead of returning a value.
                if (dayDelta == 0
                        && (result.get(Calendar.HOUR_OF_DAY) < today
                        .get(Calendar.HOUR_OF_DAY)
                        || (result.get(Calendar.HOUR_OF_DAY) == today.get(Calendar.HOUR_OF_DAY)
                        && result.get(Calendar.MINUTE) < today.get(Calendar.MINUTE)))) {
                    // 若选择日期为当天且时间小于当前时间则不返回结果
                    confirm.setEnabled(false);
                    confirm.setTextColor(getResources().getColor(R.color.c_999999));
                }

                else {
                    // The result goes to the host activity, which is then finished, so confirming
                    // closes the whole screen; the keys match those read in onCreate.
                    Intent intent = new Intent();
                    intent.putExtra("otherRequestName", requestName);
                    intent.putExtra("otherRequestValue", DateUtils.formatDate(result.getTime(), "yyyy-MM-dd HH:mm"));
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                }
            }
        });

        return dialog;
    }

    /**
     * Row i is the adapter's creation day plus i days, so row 0 is today and Calendar.add carries
     * the range across month and year ends.
     */
    public class DateWheelAdapter implements WheelAdapter {
        Calendar c = null;

        private int maxLength;

        public DateWheelAdapter(int maxLength) {
            this.maxLength = maxLength;
            c = Calendar.getInstance();
        }

        @Override
        public int getItemCount() {
            return maxLength;
        }

        @Override
        public String getItemLabel(int index) {
            // Rows outside 0..maxLength-1 get no label.
            if (index < 0 || index >= maxLength) {
                return null;
            }

            // Labels are computed on a clone so the base date in c never moves.
            Calendar cc = (Calendar) c.clone();
            cc.add(Calendar.DATE, index);

            String str = "";
            // The Chinese locale gets month and day with 月/日 suffixes, e.g. 3月5日; every other
            // locale gets a three-letter English month, two spaces and the day, e.g. Mar  5.
            if ("zh_CN".equals(AppUtils.getLocaleName())) {
                str = (cc.get(Calendar.MONTH) + 1) + "月" + cc.get(Calendar.DATE) + "日";
            }

            else {
                String month = "";
                switch (cc.get(Calendar.MONTH)) {
                    case 0:
                        month = "Jan";
                        break;

                    case 1:
                        month = "Feb";
                        break;

                    case 2:
                        month = "Mar";
                        break;

                    case 3:
                        month = "Apr";
                        break;

                    case 4:
                        month = "May";
                        break;

                    case 5:
                        month = "Jun";
                        break;

                    case 6:
                        month = "Jul";
                        break;

                    case 7:
                        month = "Aug";
                        break;

                    case 8:
                        month = "Sep";
                        break;

                    case 9:
                        month = "Oct";
                        break;

                    case 10:
                        month = "Nov";
                        break;

                    case 11:
                        month = "Dec";
                        break;

                    default:
                        break;
                }

                str = month + "  " + cc.get(Calendar.DATE);
            }
            return str;
        }

        @Override
        public int getMaxLength() {
            return maxLength;
        }
    }
}
