/*
 * Shows the attachment list of one service request on a single page with the tabs hidden.
 * createIntent packs the SR number, authorization code and attachment list into extras.
 * createPageItems copies those same extras, under the same keys, into the arguments of one
 * AttachmentFragment page, and the fragment reads the list back from "item_data". The key strings
 * must therefore stay identical in createIntent, createPageItems and the fragment.
 */
package com.huawei.servicec.msrbundle.ui.serviceRequest.rfc;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.huawei.icarebaselibrary.SystemConstant;
import com.huawei.icarebaselibrary.base.SwipeTabActivity;
import com.huawei.icarebaselibrary.utils.AppUtils;
import com.huawei.servicec.msrbundle.R;
import com.huawei.servicec.msrbundle.vo.AuthorizedAttachmentVO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AttachmentActivity extends SwipeTabActivity {
    /**
     * The list is cast to Serializable, so the caller must pass a List class that implements it,
     * such as ArrayList; any other list throws ClassCastException here.
     */
    public static Intent createIntent(Context context, String srNumber, String authorizedCode, List<AuthorizedAttachmentVO> attachmentData) {
        Intent intent = new Intent(context, AttachmentActivity.class);
        intent.putExtra(SystemConstant.SR_NUMBER_KEY, srNumber);
        intent.putExtra("authorizedcode", authorizedCode);
        intent.putExtra("item_data", (Serializable) attachmentData);
        return intent;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_change_orders;
    }

    @Override
    protected List<PagerItem> createPageItems() {
        List<PagerItem> pagerItems = new ArrayList<>();
        // only the "received" tab is created
        for (int i = 0; i < 1; i++) {
            String title = null;
            if (i == 0) {
                title = getResources().getString(R.string.rfc_my_received);
            } else {
                title = getResources().getString(R.string.rfc_my_upload);
            }
            // Each page gets its own Bundle so the launch extras reach the fragment as its
            // arguments; "attachment" carries the tab title.
            Bundle bundle = new Bundle();
            bundle.putString("attachment", title);
            bundle.putString(SystemConstant.SR_NUMBER_KEY, getIntent().getStringExtra(SystemConstant.SR_NUMBER_KEY));
            bundle.putString("authorizedcode", getIntent().getStringExtra("authorizedcode"));
            bundle.putSerializable("item_data", (Serializable) getIntent().getSerializableExtra("item_data"));
            pagerItems.add(new PagerItem(title, AttachmentFragment.class, bundle));
        }
        return pagerItems;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getResources().getString(R.string.rfc_attachment_title));
        // With only one page the tab strip offers no choice, so it is hidden.
        tabLayout.setVisibility(View.GONE);
        AppUtils.adjustTabIndicator(tabLayout, 20);
    }
}
