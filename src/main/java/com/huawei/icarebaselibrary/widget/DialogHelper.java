/*
 * Builds and shows AlertDialogs: plain alerts, confirm dialogs with a cancel button, two-button
 * choices, text input dialogs and a date picker. Most public methods go through the private show,
 * which supplies a default OK label and adds a cancel button only when one is given; text dialogs
 * go through input instead. Callbacks are wrapped by click, so a null callback leaves a button
 * that only closes the dialog. Each method shows its dialog at once and returns it.
 */
package com.huawei.icarebaselibrary.widget;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.widget.EditText;

import com.huawei.icarebaselibrary.utils.DateUtils;

import java.util.Calendar;
import java.util.Date;

public class DialogHelper {
    /**
     * A single confirm action; the empty sub-interfaces below are other names for it, accepted
     * wherever an ActionCallback is.
     */
    public interface ActionCallback {
        void onConfirm();
    }

    public interface OnConfirmListener extends ActionCallback {
    }

    public interface ConfirmListener extends ActionCallback {
    }

    public interface ConfirmCallback extends ActionCallback {
    }

    public interface TextCallback {
        void onText(String text);
    }

    public interface TwoTextCallback {
        void onTexts(String text, String value);
    }

    protected DialogHelper() {
    }

    /**
     * A null callback gives a null listener, so the button still closes the dialog but does
     * nothing else.
     */
    private static DialogInterface.OnClickListener click(final ActionCallback cb) {
        return cb == null ? null : new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int w) {
                cb.onConfirm();
            }
        };
    }

    /**
     * A null ok uses the platform OK label, and a null cancel leaves out the negative button.
     */
    private static AlertDialog show(Context ctx, CharSequence title, CharSequence msg, String ok, ActionCallback cb, String cancel, boolean cancelable) {
        AlertDialog.Builder b = new AlertDialog.Builder(ctx).setTitle(title).setMessage(msg).setCancelable(cancelable)
                .setPositiveButton(ok != null ? ok : ctx.getString(android.R.string.ok), click(cb));
        if (cancel != null) {
            b.setNegativeButton(cancel, null);
        }
        return b.show();
    }

    public static AlertDialog showAlertDialog(Context ctx, String msg) {
        return show(ctx, null, msg, null, null, null, true);
    }

    public static AlertDialog showTipDialog(Context ctx, String msg) {
        return showAlertDialog(ctx, msg);
    }

    public static AlertDialog showMessageDialog(Context ctx, String msg, String title) {
        return show(ctx, title, msg, null, null, null, true);
    }

    public static AlertDialog showAlertDialogWithCallback(Context ctx, String msg, ActionCallback cb) {
        // Not cancelable, so back or an outside touch cannot close it; only the button closes it
        // and runs the callback.
        return show(ctx, null, msg, null, cb, null, false);
    }

    public static AlertDialog showConfirmDialog(Context ctx, String msg, ActionCallback cb) {
        return showConfirmDialog(ctx, msg, null, cb);
    }

    public static AlertDialog showConfirmDialog(Context ctx, CharSequence msg, String btn, ActionCallback cb) {
        // The cancel button uses the platform label and runs nothing.
        return show(ctx, null, msg, btn, cb, ctx.getString(android.R.string.cancel), true);
    }

    public static AlertDialog showDialogWithCallback(Context ctx, String msg, ActionCallback cb) {
        return showConfirmDialog(ctx, msg, null, cb);
    }

    public static AlertDialog showSpannableConfirmDialog(Context ctx, CharSequence msg, ActionCallback cb) {
        return showConfirmDialog(ctx, msg, null, cb);
    }

    public static AlertDialog showCallPhoneDialog(Context ctx, String msg, String btn, ActionCallback cb) {
        return showConfirmDialog(ctx, msg, btn, cb);
    }

    public static AlertDialog showTwoButtonDialog(Context ctx, String msg, String title, String leftText, ActionCallback left,
                                                  String rightText, ActionCallback right, boolean cancelable) {
        // The left text goes on the negative button and the right on the positive; either callback
        // may be null.
        return new AlertDialog.Builder(ctx).setTitle(title).setMessage(msg).setCancelable(cancelable)
                .setNegativeButton(leftText, click(left)).setPositiveButton(rightText, click(right)).show();
    }

    public static AlertDialog showEditTextDialog(Context ctx, String title, String text, int maxLength, String hint, TextCallback cb) {
        return input(ctx, title, text, hint, maxLength, null, cb);
    }

    public static AlertDialog showInputDialog(Context ctx, String title, String hint, String btn, TextCallback cb) {
        return input(ctx, title, null, hint, 0, btn, cb);
    }

    private static AlertDialog input(Context ctx, String title, String text, String hint, int max, String btn, final TextCallback cb) {
        final EditText edit = new EditText(ctx);
        edit.setText(text);
        edit.setHint(hint);
        // A max of 0 or less leaves the length unlimited; showInputDialog passes 0.
        if (max > 0) {
            edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(max)});
        }
        return new AlertDialog.Builder(ctx).setTitle(title).setView(edit)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(btn != null ? btn : ctx.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int w) {
                        // The text is passed untrimmed; cb is called without a check, so it must
                        // not be null.
                        cb.onText(edit.getText().toString());
                    }
                }).show();
    }

    public static DatePickerDialog showDatePicker(Context ctx, DatePickerDialog.OnDateSetListener listener, String date) {
        Calendar c = Calendar.getInstance();
        // When parsing gives null, the picker opens on the current date.
        Date d = DateUtils.parseDate(date, "yyyy-MM-dd");
        if (d != null) {
            c.setTime(d);
        }
        // Calendar months are zero-based, as DatePickerDialog expects, so no adjustment is needed.
        DatePickerDialog dialog = new DatePickerDialog(ctx, listener, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        dialog.show();
        return dialog;
    }
}
