/*
 * Adds a blocking progress indicator around a network request when the context is a BaseActivity.
 * onStart shows it with the given message or the default loading text. onFinish hides it before
 * the base onFinish clears the context, so the order of those two calls matters. The dismissed
 * flag keeps onStart from showing the indicator once onFinish has run.
 */
package com.huawei.icarebaselibrary.network;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.CallSuper;

import com.huawei.icarebaselibrary.R;
import com.huawei.icarebaselibrary.base.BaseActivity;
import com.huawei.icarebaselibrary.utils.StringUtils;
import com.huawei.icarebaselibrary.vo.HttpResultVO;

public abstract class LoadingResultHandler<T, VH extends HttpResultVO> extends
        NetworkResultHandler<T, VH> {

    private String message;
    private boolean showProgress = true;

    private int retries = 0;

    private boolean dismissed=false;

    /**
     * showMessage drives both the base class's error dialogs and whether progress is shown.
     */
    public LoadingResultHandler(Context context, boolean showMessage) {
        super(context, showMessage);
        this.context = context;
        this.message = null;
        this.showProgress = showMessage;
    }

    /**
     * Progress is shown only when message is non-null, while error dialogs stay enabled.
     */
    public LoadingResultHandler(Context context, String message) {
        super(context);
        this.context = context;
        this.message = message;
        if(message==null)
            showProgress=false;
    }

    public LoadingResultHandler(Context context, String message, boolean showProgress) {
        super(context);
        this.context = context;
        this.showProgress = showProgress;
        if(showProgress)
            this.message = message;
        else
            this.message = null;
    }

    public LoadingResultHandler(Context context) {
        super(context);
        this.context = context;
        this.message = null;
        this.showProgress = true;
    }

    @CallSuper
    @Override
    protected void onFinish() throws RuntimeException {
        if (context!=null && context instanceof BaseActivity && !((Activity) context).isFinishing()){
            BaseActivity baseActivity = (BaseActivity)context;
            baseActivity.hideProgress();
        }
        super.onFinish();

        dismissed=true;
    }

    @Override
    protected void onStart() throws Exception {
        if (showProgress && context!=null &&context instanceof BaseActivity && !((Activity) context).isFinishing() && !dismissed) {
            BaseActivity activity = (BaseActivity)context;
            // An empty or null message falls back to the progress_msg_loading string.
            if (StringUtils.isNotEmpty(message)) {
                activity.showProgress(message, true);
            } else {
                activity.showProgress(
                        context.getString(R.string.
                                progress_msg_loading), true);
            }
        }
    }
}
