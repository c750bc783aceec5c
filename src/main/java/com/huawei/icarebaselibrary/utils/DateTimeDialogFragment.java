/*
 * Dialog fragment that shows a date picker, a two-button alert or a 24-hour time picker, chosen by
 * the "title" int argument. The factory methods store the kind and the initial text in the
 * arguments, put the listener in a field, and then seed a Calendar from the text. onCreateDialog
 * reads that Calendar to set the picker's starting values. When no factory method has seeded this
 * instance, the Calendar is seeded from the arguments on the first dialog creation.
 */
package com.huawei.icarebaselibrary.utils;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;

import com.huawei.icarebaselibrary.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DateTimeDialogFragment extends DialogFragment {
    private Calendar cal;
    private DatePickerDialog.OnDateSetListener dateSetListener;
    private TimePickerDialog.OnTimeSetListener timeSetListener;
    private CharSequence dateTime;
    private static CharSequence title="";

    /**
     * title chooses the dialog kind: 1 date, 2 alert, 3 time. It and dateTime go into the arguments
     * Bundle; the listener is a plain field.
     */
    public static DateTimeDialogFragment newInstance(int title, DatePickerDialog.OnDateSetListener listener, CharSequence dateTime) {
    	DateTimeDialogFragment fragment=new DateTimeDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("title", title);
        bundle.putCharSequence("dateTime", dateTime);
        fragment.setArguments(bundle);
        fragment.dateSetListener = listener;
        fragment.dateTime = dateTime;
        fragment.initCalendar();
        return fragment;
    }

    /**
     * Kind 3 with its time listener; dateTime is then read as "HH:mm".
     */
    public static DateTimeDialogFragment newInstance(int title, TimePickerDialog.OnTimeSetListener listener, CharSequence dateTime) {
        DateTimeDialogFragment fragment = newInstance(title, (DatePickerDialog.OnDateSetListener) null, dateTime);
        fragment.timeSetListener = listener;
        // Seeded again now that the time listener is set.
        fragment.initCalendar();
        return fragment;
    }
    
    /**
     * Starts from now, and empty text keeps now. Otherwise the text is first read as "yyyy-MM-dd"
     * and then, when a time listener is set, as "HH:mm"; each failure resets the Calendar to now.
     */
    private void initCalendar() {
        cal = Calendar.getInstance();
        if (!TextUtils.isEmpty(dateTime)) {
        	try {
            	cal.setTimeInMillis(DateUtils.parseTimeMillis(this.dateTime, "yyyy-MM-dd"));
            } catch (Exception e) {
            	cal = Calendar.getInstance();
            }
            if (this.timeSetListener !=null) {
                try {
                	// This sets only the hour and minute from "HH:mm", and only HOUR_OF_DAY and
                	// MINUTE are read later. For example, "08:30" opens the time picker at 8:30.
                	cal.setTime(new SimpleDateFormat("HH:mm", Locale.getDefault()).parse(dateTime.toString()));
                } catch (Exception e) {
                    e.printStackTrace();
                    cal = Calendar.getInstance();
                }
            }
        }
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        DatePickerDialog datePickerDialog;
        // cal is null when no factory method set it on this instance, such as after the system
        // recreates the fragment. In that case the text is read back from the arguments.
        if (cal == null) {
            dateTime = getArguments().getCharSequence("dateTime");
            initCalendar();
        }
        switch (getArguments().getInt("title")) {
            case 1://DATE_PICKER_DIALOG
                // Calendar months start at 0, which is what DatePickerDialog expects, so MONTH
                // passes through unchanged.
                datePickerDialog = new DatePickerDialog(getActivity(),R.style.lightDialog_for_date_dialog, this.dateSetListener,
                        cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                        cal.get(Calendar.DAY_OF_MONTH));
                return datePickerDialog;
            case 2:
                // The title comes from the tag the fragment was shown with. Both buttons have
                // empty handlers, so a click only closes the dialog.
                return new AlertDialog.Builder(getActivity()).setTitle(getTag())
                        .setPositiveButton("ok", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {


                            }
                        }).setNegativeButton("cancle", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {


                            }
                        }).create();

            case 3://TIME_PICKER_DIALOG
            	// The final true selects 24-hour display.
            	TimePickerDialog timePickerDialog=new TimePickerDialog(getActivity(),R.style.lightDialog_for_date_dialog, this.timeSetListener,
                        cal.get(Calendar.HOUR_OF_DAY),cal.get(Calendar.MINUTE),true);
            	timePickerDialog.setTitle(title);
            	return timePickerDialog;

            // Any other kind yields no dialog.
            default:
                return null;
        }
    }



}
