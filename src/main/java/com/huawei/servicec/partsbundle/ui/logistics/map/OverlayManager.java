/*
 * Keeps the overlays that a subclass describes in buildOptions on a Baidu map. addToMap clears
 * earlier overlays, adds the built options and keeps each returned Overlay in a list.
 * clearOverlays and fitBounds walk that list, and subclass click handlers search it. addToMap,
 * clearOverlays and fitBounds do nothing when the map is null.
 */
package com.huawei.servicec.partsbundle.ui.logistics.map;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于管理地图上的覆盖物，覆盖物对应可视化的地图标记物项（Marker）和路线（Polyline）<br/>
 * 需要构造一个图层管理对象OverlayManager的子类，实现自己的OverlayManager ① 实现buildOptions添加添加自定义Marker
 * ②继承OnMarkerClickListener、OnPolylineClickListener实现自定义事件响应<br/>
 * ③最后在BaiduMap注册OnMarkerClickListener、OnPolylineClickListener事件，并添加showOverlays方法
 * 之后删除覆盖物调用clearOverlays方法
 */
public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener,
		BaiduMap.OnPolylineClickListener {

	/**
	 * 百度地图对象
	 */
	BaiduMap map = null;
	/**
	 * Options from the last addToMap; emptied by clearOverlays.
	 */
	private List<OverlayOptions> optionsList = null;
	List<Overlay> overlays = null;

	/**
	 * 通过一个BaiduMap对象构造
	 *
	 * @param baiduMap BaiduMap
	 */
	public OverlayManager(final BaiduMap baiduMap) {
		this.map = baiduMap;
		if (this.optionsList == null) {
			this.optionsList = new ArrayList<>();
		}
		if (this.overlays == null) {
			this.overlays = new ArrayList<>();
		}
	}

	/**
	 * 覆写此方法以设置覆盖物属性
	 *
	 */
	public abstract List<OverlayOptions> buildOptions();


	/**
	 * 缩放地图，使所有Overlay都在合适的视野内 注： 该方法只对Marker类型的overlay有效
	 *
	 * @param start 起始位置
	 * @param end   结束位置
	 */
	public void fitBounds(LatLng start, LatLng end) {
		// Needs at least one overlay. The bounds cover marker positions plus non-null start and
		// end, and the map then zooms out half a level with animation.
		if (this.map != null && this.overlays.size() > 0) {
			LatLngBounds.Builder builder = new LatLngBounds.Builder();
			for (Overlay overlay : this.overlays) {
				if (overlay instanceof Marker) {
					builder.include(((Marker) overlay).getPosition());
				}
			}
			if (start != null) {
				builder.include(start);
			}
			if (end != null) {
				builder.include(end);
			}
			this.map.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
			this.map.animateMapStatus(MapStatusUpdateFactory.zoomBy((float) -0.5));
		}
	}

	/**
	 * 将所有Overlay 添加到地图上
	 *
	 */
	public final void addToMap() {
		if (this.map == null) {
			return;
		}
		// Clearing first means repeated calls replace the overlays rather than stack them.
		clearOverlays();
		// buildOptions is called twice here, so it must return the same options on each call.
		if (buildOptions() != null) {
			optionsList.addAll(buildOptions());
		}

		for (OverlayOptions option : this.optionsList) {
			this.overlays.add(this.map.addOverlay(option));
		}

	}

	/**
	 * 将所有Overlay 从 地图上消除
	 */
	public final void clearOverlays() {
		if (this.map == null) {
			return;
		}
		// Each overlay is removed from the map before the lists are emptied; clearing first would
		// lose the handles needed to remove them.
		for (Overlay marker : this.overlays) {
			marker.remove();
		}
		this.optionsList.clear();
		this.overlays.clear();
	}
}
