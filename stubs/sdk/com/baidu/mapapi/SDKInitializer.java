/* Stand-in for the Baidu map SDK, which no registry serves: keeps its settings. */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static Context context;
    private static boolean httpsEnabled;
    private static CoordType coordType = CoordType.BD09LL;

    public static void initialize(Context c) {
        context = c.getApplicationContext();
    }

    public static void setHttpsEnable(boolean enable) {
        httpsEnabled = enable;
    }

    public static void setCoordType(CoordType type) {
        coordType = type;
    }
}
