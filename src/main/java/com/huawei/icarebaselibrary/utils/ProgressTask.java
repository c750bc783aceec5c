/*
 * Adds a progress dialog and an optional result callback to ContextTask's lifecycle hooks. The
 * setters' options are read in onPreExecute, so they must be set before the task starts;
 * updateProgress can be called from any thread because it posts to the main looper.
 */
package com.huawei.icarebaselibrary.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

/**
 * Shows a ProgressDialog from onPreExecute and dismisses it when the task ends: done, failed or
 * cancelled.
 */
public abstract class ProgressTask<T> extends ContextTask<T> {

    private String title;

    private String message;

    private boolean indeterminate = true;

    private boolean showDialog = true;

    private ProgressDialog progressDialog;

    private boolean cancelable = true;

    private boolean cancelled;

    private DismissCallback dismissCallback;

    /**
     * Bound to the main looper so dialog updates run on the UI thread whichever thread calls
     * updateProgress.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private ResultCallback<T> resultCallback;

    public ProgressTask(Context context, String message) {
        super(context);
        this.message = message;
    }

    public interface ResultCallback<T> {
        void onResult(T result);
    }

    public interface DismissCallback {
        void onDismissed();
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void setIndeterminate(boolean indeterminate) {
        this.indeterminate = indeterminate;
    }

    /**
     * Ignored when no dialog has been created.
     */
    protected final void updateProgress(final int progress, final int max) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null) {
                    progressDialog.setProgress(progress);
                    progressDialog.setMax(max);
                }
            }
        });
    }

    @Override
    protected void onPreExecute() throws Exception {
        cancelled = false;
        if (showDialog) {
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setTitle(title);
            progressDialog.setMessage(message);
            progressDialog.setCancelable(true);
            // setIndeterminate(false) switches to the horizontal bar that updateProgress drives.
            if (!indeterminate) {
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            }
            progressDialog.show();
            // Touches outside never dismiss the dialog; the back key can dismiss it only when
            // cancelable is true.
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(cancelable);
            // Every dismissal, including those from onCancelled and onFinish, cancels the task
            // through the inherited future when one exists and then notifies dismissCallback.
            progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (future != null) {
                        cancel(true);
                    }
                    if (dismissCallback != null) {
                        dismissCallback.onDismissed();
                    }
                }
            });
        }
    }

    /**
     * Marks the task cancelled and closes the dialog, which also runs the dismiss listener.
     */
    @Override
    protected void onCancelled() throws RuntimeException {
        cancelled = true;
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    public void setDismissCallback(DismissCallback dismissCallback) {
        this.dismissCallback = dismissCallback;
    }

    @Override
    protected void onSuccess(T result) throws Exception {
        if (resultCallback != null) {
            resultCallback.onResult(result);
        }
    }

    /**
     * Runs after the task ends; dismissing here triggers the dismiss listener above.
     */
    @Override
    protected void onFinish() throws RuntimeException {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

}
