/* Stand-in for the Baidu map SDK, which no registry serves: a Fragment holding a BaiduMap, shown as an empty frame. */
package com.baidu.mapapi.map;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SupportMapFragment extends Fragment {
    private BaiduMap baiduMap = new BaiduMap(new BaiduMapOptions().mapStatus);

    public static SupportMapFragment newInstance(BaiduMapOptions options) {
        SupportMapFragment fragment = new SupportMapFragment();
        fragment.baiduMap = new BaiduMap(options.mapStatus);
        return fragment;
    }

    public BaiduMap getBaiduMap() {
        return baiduMap;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }
}
