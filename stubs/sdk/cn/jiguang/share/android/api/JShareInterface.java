/* Stand-in for the JShare SDK, which no registry serves: share hands title, text and url to an Android share chooser. */
package cn.jiguang.share.android.api;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

public class JShareInterface {
    private static Context context;
    private static PlatformConfig config;

    public static void init(Context c, PlatformConfig platformConfig) {
        context = c.getApplicationContext();
        config = platformConfig;
    }

    /**
     * JShare reports the outcome to the listener; this stub ignores the listener and any image.
     */
    public static void share(String platform, ShareParams params, Object listener) {
        StringBuilder text = new StringBuilder();
        for (String part : new String[]{params.title, params.text, params.url}) {
            if (!TextUtils.isEmpty(part)) {
                text.append(text.length() > 0 ? "\n" : "").append(part);
            }
        }
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, params.title).putExtra(Intent.EXTRA_TEXT, text.toString());
        context.startActivity(Intent.createChooser(send, platform).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
