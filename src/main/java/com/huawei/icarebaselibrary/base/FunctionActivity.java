/*
 * Hosts a single fragment whose class is named by the "function" intent extra, takes an optional
 * window feature and screen orientation from other extras, and lets a visible fragment intercept
 * the back key.
 */
package com.huawei.icarebaselibrary.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.huawei.icarebaselibrary.R;
import com.huawei.icarebaselibrary.utils.BundleEventListener;
import com.huawei.icarebaselibrary.utils.FragmentUtils;
import com.huawei.icarebaselibrary.utils.LogUtil;

import java.util.List;

public class FunctionActivity extends BackActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_function;
    }

    @Override
    public void onBackPressed() {
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        boolean isConsume = false;
        if(fragmentList != null && fragmentList.size() > 0){
            for (Fragment fragment: fragmentList) {
                // Each visible, resumed BundleEventListener fragment gets event 1 with null data;
                // the last one's answer decides whether the default back handling runs.
                if(fragment instanceof BundleEventListener && fragment.isVisible() && fragment.isResumed()){
                    isConsume = ((BundleEventListener) fragment).onBundleEvent(1, null);
                }
            }
        }
        if(!isConsume){
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int requestCode = getIntent().getIntExtra("windowFeature",-1);
        if(requestCode != -1){
            // Requested before super.onCreate, because window features must be set before the
            // content view is installed there.
            requestWindowFeature(requestCode);
        }
        super.onCreate(savedInstanceState);
        int screenOrientation = getIntent().getIntExtra("screen_orientation", -1);
        if(screenOrientation != -1){
            setRequestedOrientation(screenOrientation);
        }
        // Only on first creation; after recreation the fragment manager restores the fragment
        // itself.
        if (savedInstanceState == null) {
            String fucnStr = getIntent().getStringExtra("function");
            Class cls = null;
            try{
                // A missing or unknown class name ends in IllegalArgumentException, so the extra
                // must hold a fully qualified class name.
                cls = Class.forName(fucnStr);
            }catch (Exception e){
                LogUtil.logError("fucntionActivity",e.getMessage());
                throw new IllegalArgumentException("FunctionActivty clazz 参数错误！");
            }
            if(cls != null) {
                FragmentUtils.showFragment(this, cls, R.id.fragment_content, false, getIntent().getExtras(),false);
            }
        }
    }
}
