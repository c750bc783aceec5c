package com.huawei.servicec.ui.home;

import android.os.Bundle;
import android.view.View;

import com.huawei.icarebaselibrary.base.RecyclerFragment;
import com.huawei.icarebaselibrary.greendao.BaseBannerVo;
import com.huawei.servicec.ui.home.adapter.ImageTextAdapter;
import com.huawei.servicec.ui.home.adapter.ImageTextCache;
import com.huawei.servicec.ui.home.repository.SrRfcLoader;
import com.huawei.servicec.ui.home.repository.SrRfcSource;

import java.util.List;

/**
 * Image-text items on the SR home: the cached ones first, then the server's, which replace the cache.
 */
public class ImageTextListFragment extends RecyclerFragment<ImageTextAdapter> {
    @Override
    protected ImageTextAdapter createAdapter() {
        return new ImageTextAdapter(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView.setNestedScrollingEnabled(false);
        adapter.addAll(ImageTextCache.loadAll());
        new SrRfcLoader().loadItems(getActivity(), new SrRfcSource.SrRfcListCallback() {
            @Override
            public void onSuccess(List<BaseBannerVo> items) {
                if (items != null && isAdded()) {
                    ImageTextCache.clearAll();
                    ImageTextCache.saveAll(items);
                    adapter.replaceAll(items);
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /** The empty hint shows only when neither the SR/RFC list (size given) nor this list has items. */
    public void updateVisibility(int srCount) {
        if (emptyLayout != null) {
            emptyLayout.setVisibility(srCount == 0 && adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        }
    }
}
