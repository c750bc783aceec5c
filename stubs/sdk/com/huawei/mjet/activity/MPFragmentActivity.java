/* Stand-in for the mjet platform's FragmentActivity base, which no registry serves: a plain FragmentActivity. */
package com.huawei.mjet.activity;

import android.support.v4.app.FragmentActivity;

public class MPFragmentActivity extends FragmentActivity {
}
