/* Stand-in for the mjet platform's base Activity, which no registry serves: a plain Activity. */
package com.huawei.mjet.activity;

import android.app.Activity;

public class MPBaseActivity extends Activity {
}
