/*
 * Builds the fixed path of FinalAudio.wav inside the app's internal cache directory, the output
 * location both recorders use.
 */
package com.huawei.icarebaselibrary.widget.audio;

import android.content.Context;

import com.huawei.icarebaselibrary.utils.AppUtils;

public class AudioPaths {
    public static String getFinalAudioPath(Context context) {
        return AppUtils.getInternalCacheDir(context, null).getAbsolutePath() + "/FinalAudio.wav";
    }
}
