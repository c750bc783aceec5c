/* Stand-in for the mjet platform's Activity base, which no registry serves: a plain Activity. */
package com.huawei.mjet.activity;

import android.app.Activity;

public class MPActivity extends Activity {
}
