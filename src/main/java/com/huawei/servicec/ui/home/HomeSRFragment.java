package com.huawei.servicec.ui.home;

import android.os.Bundle;
import android.view.View;

import com.huawei.icarebaselibrary.base.BaseFragment;
import com.huawei.icarebaselibrary.utils.BundleEventListener;
import com.huawei.servicec.R;

/**
 * Service-request tab: option tiles, the SR/RFC list (shown once its first load ends) and the
 * image-text items, as child fragments of its layout. Being a listener lets bundle events reach them.
 */
public class HomeSRFragment extends BaseFragment implements BundleEventListener {
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_sr;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        SrRfcListFragment list = (SrRfcListFragment) getChildFragmentManager().findFragmentById(R.id.SrRfcListFragment);
        list.getView().setVisibility(View.GONE);
        list.loadSrRfcList();
    }

    public void markVisible() {
        if (getView() != null) {
            getView().findViewById(R.id.SrRfcListFragment).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onBundleEvent(int event, Bundle data) {
        return false;
    }
}
