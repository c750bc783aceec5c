/*
 * Hosts three child fragments in one container and switches between them with three radio buttons:
 * pending authorizations, service report signing and completed authorizations. onCreateView
 * inflates the layout and keeps the radio buttons. onActivityCreated then finds or creates each
 * child, adds the ones not yet attached, shows the pending tab and installs the listeners. Each
 * listener hides all children and shows its own in a new transaction, so the children stay
 * attached and keep their state between switches. The two authorization tabs use one fragment
 * class and differ only in the AUTHORIZATION_TYPE string in their arguments.
 */
package com.huawei.servicec.msrbundle.ui.serviceRequest.rfc;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.huawei.icarebaselibrary.base.BaseFragment;
import com.huawei.icarebaselibrary.utils.StatisticsUtils;
import com.huawei.servicec.msrbundle.R;

/**
 * Description: 服务请求,审批 首页fragment
 */
public class RFCApproveFragment extends BaseFragment {

    /**
     * These fields cache the children; after the fragment is recreated they start null and are
     * recovered by tag from the child fragment manager.
     */
    private AuthorizationFragment authorizedFragment;
    private AuthorizationFragment completeFragment;
    private ServiceReportListFragment serviceReportFragment;
    private RadioButton authorizedRadio;
    private RadioButton reportSignRadio;
    private RadioButton completeRadio;

    @Override
    protected int getLayoutId() {

        return R.layout.fragment_rfc_approve;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // One transaction collects all the adds and the first hide/show so they commit together.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (authorizedFragment == null) {
            // Looking up by tag first reuses a child restored with the fragment manager, so no
            // second copy is added over it.
            authorizedFragment = (AuthorizationFragment) getChildFragmentManager().findFragmentByTag("authorizedFragment");
        }
        if (authorizedFragment == null) {
            authorizedFragment = new AuthorizationFragment();
            Bundle bundle = new Bundle();
            bundle.putString("AUTHORIZATION_TYPE", getResources()
                    .getString(R.string.rfc_pending_authorization_title));
            authorizedFragment.setArguments(bundle);
        }
        // isAdded keeps the same instance from being added twice when onActivityCreated runs again
        // while the fields still hold the children.
        if (!authorizedFragment.isAdded()) {
            transaction.add(R.id.fl_child_fragment, authorizedFragment, "authorizedFragment");
        }

        if (serviceReportFragment == null) {
            serviceReportFragment = (ServiceReportListFragment) getChildFragmentManager().findFragmentByTag("serviceReportListFragment");
        }
        if (serviceReportFragment == null) {
            serviceReportFragment = new ServiceReportListFragment();
        }
        if (!serviceReportFragment.isAdded()) {
            transaction.add(R.id.fl_child_fragment, serviceReportFragment, "serviceReportListFragment");
        }

        if (completeFragment == null) {
            completeFragment = (AuthorizationFragment) getChildFragmentManager().findFragmentByTag("completeFragment");
        }
        if (completeFragment == null) {
            completeFragment = new AuthorizationFragment();
            Bundle bundle = new Bundle();
            bundle.putString("AUTHORIZATION_TYPE", getResources()
                    .getString(R.string.rfc_authorized_title));
            completeFragment.setArguments(bundle);
        }
        if (!completeFragment.isAdded()) {
            transaction.add(R.id.fl_child_fragment, completeFragment, "completeFragment");
        }
        // The pending tab is shown first; the checked state of the radio buttons is not changed
        // here.
        transaction.hide(completeFragment).hide(serviceReportFragment).show(authorizedFragment).commit();
        // A checked-change listener is called for the button that becomes checked and also for the
        // one that becomes unchecked, so each listener acts only when isChecked is true.
        authorizedRadio.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                    hideAllFragments(transaction);
                    // The children are set in onActivityCreated and never cleared, so this branch
                    // does not run after setup.
                    if (authorizedFragment == null) {
                        authorizedFragment = new AuthorizationFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("AUTHORIZATION_TYPE", getResources().
                                getString(R.string.rfc_pending_authorization_title));
                        authorizedFragment.setArguments(bundle);
                    }
                    transaction.show(authorizedFragment);
                    transaction.commit();
                }
            }
        });

        reportSignRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Recorded only when this tab becomes checked.
                    StatisticsUtils.recordLabelEvent(getContext(), "bgqs_dj",
                            "APP-MSR\u7528\u6237\u70b9\u51fb\u670d\u52a1\u62a5\u544a\u7b7e\u7f72\u9875\u7b7e\u65f6\uff0c\u8bb0\u5f55\u7528\u6237\u70b9\u51fb\u91cf");
                    FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                    hideAllFragments(transaction);
                    if (serviceReportFragment == null) {
                        serviceReportFragment = new ServiceReportListFragment();
                    }
                    transaction.show(serviceReportFragment);
                    transaction.commit();
                }
            }
        });

        completeRadio.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                    hideAllFragments(transaction);
                    if (completeFragment == null) {
                        completeFragment = new AuthorizationFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("AUTHORIZATION_TYPE", getResources().getString(R.string.rfc_authorized_title));
                        completeFragment.setArguments(bundle);
                    }
                    transaction.show(completeFragment);
                    transaction.commit();
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {


        // This override inflates the layout itself and keeps the three radio buttons, which
        // onActivityCreated needs when it sets their listeners.
        View layout = inflater.inflate(R.layout.fragment_rfc_approve, null);
        authorizedRadio = (RadioButton) layout.findViewById(R.id.approve_authorized);
        reportSignRadio = (RadioButton) layout.findViewById(R.id.approve_report_sign);
        completeRadio = (RadioButton) layout.findViewById(R.id.approve_complete);

        return layout;
    }

    /**
     * Adds a hide for each child to the caller's transaction, so only the one shown afterwards
     * stays visible.
     */
    private void hideAllFragments(FragmentTransaction transaction) {
        if (authorizedFragment != null) {
            transaction.hide(authorizedFragment);
        }
        if (authorizedFragment != null) {
            transaction.hide(completeFragment);
        }
        if (authorizedFragment != null) {
            transaction.hide(serviceReportFragment);
        }

    }
}
