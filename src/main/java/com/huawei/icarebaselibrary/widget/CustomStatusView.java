/*
 * Status row inflated from a layout, holding a circular photo, a status label, a date label and
 * two bars before and after it. XML attributes set the bars' visibility, the status text and a
 * default photo resource. The setters change colors and the date text at run time.
 */
package com.huawei.icarebaselibrary.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.icarebaselibrary.R;

public class CustomStatusView extends LinearLayout {
    private CircleImageView headImg;
    private View barPreView;
    private TextView statusText;
    private TextView dateText;
    private View barBackView;

    public CustomStatusView(Context context) {
        this(context, null, 0);
    }

    public CustomStatusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.custom_status_view, this, true);
        headImg = findViewById(R.id.imgPhoto);
        barPreView = findViewById(R.id.viewBarPre);
        barBackView = findViewById(R.id.viewBarBack);
        statusText = findViewById(R.id.tvStatus);
        dateText = findViewById(R.id.tvDate);
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.CustomStatusView);
        boolean barPreVisibility = typedArray.getBoolean(R.styleable.CustomStatusView_barPreVisibility, true);
        // INVISIBLE, unlike GONE, keeps the bar's space, so hiding a bar does not shift the rest
        // of the row.
        barPreView.setVisibility(barPreVisibility ? VISIBLE : INVISIBLE);
        boolean barBackVisibility = typedArray.getBoolean(R.styleable.CustomStatusView_barBackVisibility, true);
        barBackView.setVisibility(barBackVisibility ? VISIBLE : INVISIBLE);
        String textStatus = typedArray.getString(R.styleable.CustomStatusView_statusText);
        statusText.setText(textStatus);
        // Falls back to 0 when the attribute is missing.
        int defSrc = typedArray.getResourceId(R.styleable.CustomStatusView_defSrc, 0);
        headImg.setImageResource(defSrc);
        typedArray.recycle();
    }

    public CircleImageView getHeadImg() {
        return headImg;
    }

    public void setBarBackBackgroundColor(int color) {
        barBackView.setBackgroundColor(color);
    }

    public void setBarPreBackgroundColor(int color) {
        barPreView.setBackgroundColor(color);
    }

    /**
     * Expects exactly two parts separated by a space; any other shape leaves the date text
     * unchanged. From "YYYY-MM-DD HH:MM:SS" it drops everything up to the first hyphen and from
     * the last colon on, showing "MM-DD HH:MM". A time part with no colon makes substring(0, -1)
     * throw StringIndexOutOfBoundsException.
     */
    public void setTvDate(String date) {
        if (date != null && !date.isEmpty()) {
            String[] splitDateStr = date.split(" ");
            if (splitDateStr.length == 2) {
                String day = splitDateStr[0];
                String time = splitDateStr[1];
                String dateShow = day.substring(day.indexOf("-") + 1)
                        + " "
                        + time.substring(0, time.lastIndexOf(":"));
                dateText.setText(dateShow);
            }
        }
    }

    public void setTvStatusColor(int color) {
        statusText.setTextColor(color);
    }
}
