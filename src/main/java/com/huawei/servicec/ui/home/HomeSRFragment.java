/*
 * Builds its content in onActivityCreated. The SR/RFC list child is hidden and told to load, and
 * markVisible later makes it visible. Banners are shown first from BannerCache, then redrawn when
 * BannerLoader delivers fresh data. bannerList is the state shared by showBanners and the click
 * listener, so a click always indexes the list most recently drawn.
 */
package com.huawei.servicec.ui.home;

import android.os.Bundle;
import android.view.View;

import com.huawei.icarebaselibrary.base.BaseFragment;
import com.huawei.icarebaselibrary.greendao.BannerListVo;
import com.huawei.icarebaselibrary.utils.BundleEventListener;
import com.huawei.icarebaselibrary.utils.StringUtils;
import com.huawei.icarebaselibrary.widget.convenientbanner.ConvenientBanner;
import com.huawei.icarebaselibrary.widget.convenientbanner.holder.CBViewHolderCreator;
import com.huawei.icarebaselibrary.widget.convenientbanner.listener.OnItemClickListener;
import com.huawei.servicec.R;
import com.huawei.servicec.ui.banner.BannerActivity;
import com.huawei.servicec.ui.banner.BannerCache;
import com.huawei.servicec.ui.banner.BannerHolder;
import com.huawei.servicec.ui.banner.BannerItem;
import com.huawei.servicec.ui.home.repository.BannerLoader;
import com.huawei.servicec.ui.home.repository.BannerSource;

import java.util.List;

/**
 * Service-request tab: the type-1 banners (cached, then loaded by BannerLoader), option tiles, the
 * SR/RFC list (shown once its first load ends) and the image-text items, as child fragments of its
 * layout. Being a listener lets bundle events reach them.
 */
public class HomeSRFragment extends BaseFragment implements BundleEventListener {
    private ConvenientBanner banner;
    private List<BannerItem> bannerList;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_sr;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The child is looked up by id in the child fragment manager, so the layout must declare
        // it. The child's view must already exist, or getView() returns null here.
        SrRfcListFragment list = (SrRfcListFragment) getChildFragmentManager().findFragmentById(R.id.SrRfcListFragment);
        list.getView().setVisibility(View.GONE);
        list.loadSrRfcList();
        banner = (ConvenientBanner) getView().findViewById(R.id.convenientBanner);
        // The cached banners are drawn before the network load starts, so the banner area is
        // filled without waiting for the request.
        showBanners();
        new BannerLoader().loadBanners(getActivity(), new BannerSource.BannerCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onBannersLoaded(List<BannerListVo> data) {
                // As on the parts tab: type "1" is replaced, so banners the server stopped sending go.
                if (data != null) {
                    BannerCache.deleteBannersByType("1");
                    BannerCache.saveBanners(data);
                    showBanners();
                }
            }

            @Override
            public void onFinish() {
            }
        });
    }

    private void showBanners() {
        // Re-read on every call, so after a reload the pages and the click listener both use the
        // new list.
        bannerList = BannerCache.getBannersByType("1");
        banner.setPages(new CBViewHolderCreator() {
            @Override
            public Object createHolder() {
                return new BannerHolder();
            }
        }, bannerList, R.drawable.bg_img).setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int i) {
                // The size check guards an index beyond the current list. An entry without a valid
                // URL opens nothing.
                if (bannerList.size() > i && StringUtils.isValidUrl(bannerList.get(i).getUrl())) {
                    startActivity(BannerActivity.createIntent(getActivity(), bannerList.get(i).getUrl(), ""));
                }
            }
        });
        // Looping and auto-turning only make sense with more than one page. With one or zero
        // banners, turning is stopped so a single page stays still.
        banner.setCanLoop(bannerList.size() > 1);
        if (bannerList.size() > 1) {
            // Turns to the next page every 5000 ms, that is every five seconds.
            banner.startTurning(5000L);
        } else {
            banner.stopTurning();
        }
    }

    public void markVisible() {
        // Skipped when the view is gone, for example after the fragment's view was destroyed, so a
        // late call does nothing.
        if (getView() != null) {
            getView().findViewById(R.id.SrRfcListFragment).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onBundleEvent(int event, Bundle data) {
        // Returning false reports every bundle event as not handled by this fragment.
        return false;
    }
}
