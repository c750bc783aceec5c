package com.huawei.icarebaselibrary.widget;

import android.app.AlertDialog;
import android.content.Context;

/** DialogHelper under the name the smart-box screens use. */
public class DialogUtils extends DialogHelper {
    public interface OnConfirmListener extends ActionCallback {
    }

    public static AlertDialog showMessage(Context ctx, String msg) {
        return showAlertDialog(ctx, msg);
    }
}
