/*
 * Turns recorder status codes into messages. 1000 gives the literal "success", 1001 and 1002 give
 * string resources, and any other code, including 1003, gives the unknown-error resource; a
 * resource lookup can throw NotFoundException.
 */
package com.huawei.icarebaselibrary.widget.audio;

import android.content.Context;
import android.content.res.Resources;

import com.huawei.icarebaselibrary.R;

public class RecordErrorMessages {
    public static String getErrorMessage(Context context, int code) throws Resources.NotFoundException {
        String message = "";
        switch (code) {
            case 1000:
                message = "success";
                break;
            case 1001:
                message = context.getResources().getString(R.string.error_no_sdcard);
                break;
            case 1002:
                message = context.getResources().getString(R.string.error_state_record);
                break;
            default:
                message = context.getResources().getString(R.string.error_unknown);
                break;
        }
        return message;
    }
}
