/*
 * A single shared instance shows short toasts and icon toasts, reusing one CustomShortToast and
 * one DescriptionToast built from the context given to setContext. setContext must be called
 * before any show call, because string lookups and the first creation of each widget use that
 * context. The first call builds each widget; later calls only replace its text, duration or
 * content and show the same instance again.
 */
package com.huawei.icarebaselibrary.utils;

import android.content.Context;
import android.widget.Toast;

import com.huawei.icarebaselibrary.R;
import com.huawei.icarebaselibrary.widget.CustomShortToast;
import com.huawei.icarebaselibrary.widget.DescriptionToast;

public final class MessageManager {
    private Context context;
    private CustomShortToast toast;
    private DescriptionToast dialog;

    private MessageManager() {

    }

    /**
     * Holder pattern: the JVM creates INSTANCE the first time Holder is used, so getInstance needs
     * no lock.
     */
    private static final class Holder {
        private static final MessageManager INSTANCE = new MessageManager();
    }

    public static MessageManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * A later call changes the context for string lookups only; a toast or dialog already built
     * keeps the context it was made with.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * 使用资源 id 弹出 toast框
     *
     * @param resId 　message 的字符串资源 id
     */
    public void showToastRes(int resId) {
        showToast(context.getString(resId), Toast.LENGTH_SHORT);
    }

    public void showToast(int resId) {
        showToastRes(resId);
    }

    public void showToast(CharSequence msg) {
        showToastText(msg);
    }

    public void showToastText(CharSequence msg) {
        showToast(msg, Toast.LENGTH_SHORT);
    }

    public void showToast(CharSequence msg, int duration) {
        // Double-checked creation: only the first call builds the toast from msg and duration, and
        // later calls reset both on it before showing.
        if (toast == null) {
            synchronized (this) {
                if (toast == null) {
                    toast = new CustomShortToast(context, msg, duration);
                }
            }
        } else {
            toast.setText(msg);
            toast.setDuration(duration);
        }
        toast.show();
    }

    public void showDialog(CharSequence msg, CharSequence buttonText, int iconId) {
        if (dialog == null) {
            synchronized (this) {
                if (dialog == null) {
                    dialog = new DescriptionToast(context, msg, buttonText, iconId, Toast.LENGTH_SHORT);
                }
            }
        } else {
            dialog.setContent(msg, buttonText, iconId, Toast.LENGTH_SHORT);
        }
        dialog.show();
    }

    public void showAlertDialog(CharSequence msg, CharSequence buttonText) {
        showDialog(msg, buttonText, R.drawable.alert);
    }

    public void showConfirmDialog(CharSequence msg, CharSequence buttonText) {
        showDialog(msg, buttonText, R.drawable.ic_ok_answer);
    }
}
