/*
 * Builds a two-button AlertDialog whose title and message are stored in the fragment arguments by
 * newInstance and read back in onCreateDialog. The button listeners are plain fields, not part of
 * the arguments bundle, so they must be set on the instance before it is shown, and a fragment
 * recreated by the system has none.
 */
package com.huawei.icarebaselibrary.widget;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.huawei.icarebaselibrary.R;

public class ConfirmDialogFragment extends DialogFragment {
    private DialogInterface.OnClickListener positiveListener;
    private DialogInterface.OnClickListener negativeListener;

    public static ConfirmDialogFragment newInstance(String title, String msg) {
        ConfirmDialogFragment fragment = new ConfirmDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("msg", msg);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setPositiveListener(DialogInterface.OnClickListener positiveListener) {
        this.positiveListener = positiveListener;
    }

    public void setNegativeListener(DialogInterface.OnClickListener negativeListener) {
        this.negativeListener = negativeListener;
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // A fragment made with the no-argument constructor instead of newInstance has no
        // arguments, so getArguments returns null here.
        String title = bundle.getString("title");
        String msg = bundle.getString("msg");
        return new AlertDialog.Builder(getActivity()).setTitle(title)
                .setMessage(msg)
                .setPositiveButton(R.string.ok, positiveListener)
                .setNegativeButton(R.string.cancel, negativeListener)
                .create();
    }
}
