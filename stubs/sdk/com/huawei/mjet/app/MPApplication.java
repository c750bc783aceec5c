/* Stand-in for the mjet platform's Application base, which no registry serves: a plain Application. */
package com.huawei.mjet.app;

import android.app.Application;

public class MPApplication extends Application {
}
