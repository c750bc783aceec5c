/*
 * Builds a toast with its own vertical layout of icon, message and note, keeping the views so
 * setContent can change all three and the duration before show is called again.
 */
package com.huawei.icarebaselibrary.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/** A toast showing an icon, a message and a short note (such as an error code) under it. */
public class DescriptionToast {
    private final Toast toast;
    private final ImageView icon;
    private final TextView message;
    private final TextView note;

    public DescriptionToast(Context context, CharSequence msg, CharSequence noteText, int iconId, int duration) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // Black background at about 80% opacity (alpha 0xCC).
        layout.setBackgroundColor(0xCC000000);
        // The padding is in raw pixels, not dp, so it looks smaller on dense screens.
        layout.setPadding(40, 30, 40, 30);
        icon = new ImageView(context);
        message = new TextView(context);
        note = new TextView(context);
        message.setTextColor(0xFFFFFFFF);
        note.setTextColor(0xFFFFFFFF);
        layout.addView(icon);
        layout.addView(message);
        layout.addView(note);
        toast = new Toast(context);
        toast.setView(layout);
        toast.setGravity(Gravity.CENTER, 0, 0);
        // The first show and later updates fill the views through the same method, so they look
        // the same.
        setContent(msg, noteText, iconId, duration);
    }

    public void setContent(CharSequence msg, CharSequence noteText, int iconId, int duration) {
        icon.setImageResource(iconId);
        message.setText(msg);
        note.setText(noteText);
        toast.setDuration(duration);
    }

    public void show() {
        toast.show();
    }
}
