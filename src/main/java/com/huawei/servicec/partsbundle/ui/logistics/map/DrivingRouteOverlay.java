/*
 * Draws a driving route on a Baidu map as a terminal marker, an info bubble over it and one dashed
 * polyline through all step way points. setRoute stores the route, and the base class's addToMap
 * calls buildOptions to turn it into overlay options and add them to the map. The overlays list
 * that addToMap fills is what the click handlers and setFocused search. Subclasses may override
 * the line colour, the terminal icon and node-click behaviour.
 */
package com.huawei.servicec.partsbundle.ui.logistics.map;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.huawei.icarebaselibrary.utils.LogUtil;
import com.huawei.servicec.partsbundle.R;
import com.huawei.servicec.partsbundle.ui.logistics.LogisticsMapPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 覆盖类汽车路线
 */
public class DrivingRouteOverlay extends OverlayManager {
    /**
     * Last value passed to setFocused; it only records the state.
     */
    boolean focused;

    private DrivingRouteLine route = null;

    /**
     * @param baiduMap 该DrivingRouteOvelray引用的 BaiduMap
     */
    public DrivingRouteOverlay(BaiduMap baiduMap) {
        super(baiduMap);
        this.focused = false;
    }

    @Override
    public final List<OverlayOptions> buildOptions() {
        // No route yields null, which addToMap skips, so nothing is drawn.
        if (this.route == null) {
            return null;
        }

        List<OverlayOptions> options = new ArrayList<>();

        if (this.route.getTerminal() != null) {
            options.add(new MarkerOptions()
                    .position(this.route.getTerminal().getLocation())
                    .icon(getTerminalIcon() != null ? getTerminalIcon() : BitmapDescriptorFactory.fromResource(
                            R.drawable.map_point_to))
                    .zIndex(8));
            // The bubble bitmap is read from a static field on the presenter at build time, so it
            // must be set before addToMap runs.
            BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory
                    .fromBitmap(LogisticsMapPresenter.infoBitmap);
            // Anchored at the horizontal centre near its bottom edge, with zIndex 9 so the bubble
            // sits above the terminal marker at 8.
            options.add(new MarkerOptions().position(route.getTerminal().getLocation())
                    .anchor(0.5f, 0.95f).icon(bitmapDescriptor).zIndex(9));
        }

        if (this.route.getAllStep() != null && this.route.getAllStep().size() > 0) {
            List<DrivingRouteLine.DrivingStep> steps = this.route.getAllStep();
            int stepNum = steps.size();
            List<LatLng> points = new ArrayList<>();
            List<Integer> traffics = new ArrayList<>();
            for (int i = 0; i < stepNum; i++) {
                // Every step but the last contributes its way points minus the final one; steps
                // with 3, 4 and 5 points give 2 + 3 + 5 = 10 points. A non-final step with no way
                // points would make subList(0, -1) throw.
                if (i == stepNum - 1) {
                    points.addAll(steps.get(i).getWayPoints());
                } else {
                    points.addAll(steps.get(i).getWayPoints()
                            .subList(0, steps.get(i).getWayPoints().size() - 1));
                }
                // Traffic values from all steps are concatenated in step order and passed as the
                // polyline's texture indexes.
                if (steps.get(i).getTrafficList() != null && steps.get(i).getTrafficList().length > 0) {
                    for (int j = 0; j < steps.get(i).getTrafficList().length; j++) {
                        traffics.add(steps.get(i).getTrafficList()[j]);
                    }
                }
            }
            // Drawn dashed and focused at zIndex 0, so both markers stay above it.
            options.add(new PolylineOptions().points(points).textureIndex(traffics).width(7)
                    .dottedLine(true)
                    .focus(true).color(getLineColor()).zIndex(0));

        }
        return options;
    }

    /**
     * 设置路线数据
     *
     * @param routeLine 路线数据
     */
    public void setRoute(final DrivingRouteLine routeLine) {
        this.route = routeLine;
    }

    /**
     * 覆写此方法可以改变默认点击动作
     *
     * @param i 节点id值
     * @return 默认 false
     */
    public boolean onRouteNodeClick(final int i) {
        // Throws if the route was never set or i lies outside the step list; otherwise it only
        // logs and returns false.
        if (this.route.getAllStep() != null && this.route.getAllStep().get(i) != null) {
            LogUtil.logInfo("baidumapsdk", "DrivingRouteOverlay onRouteNodeClick");
        }

        return false;
    }

    /**
     * 覆写此方法可以改变绘制的路线颜色
     *
     * @return 默认蓝色
     */
    public int getLineColor() {
        return 0xFE529EF8;
    }

    /**
     * 覆写此方法可以改变默认绘制的节点图标
     *
     * @return 若不覆写此接口， 则未Null, 终点用默认{@link AppResources.DrawableRes#map_point_to}
     */
    public BitmapDescriptor getTerminalIcon() {
        return null;
    }

    @Override
    public final boolean onMarkerClick(final Marker marker) {
        // Only markers carrying extra info reach onRouteNodeClick, and the markers built in
        // buildOptions set none. Returning true consumes every marker click.
        for (Overlay overlay : overlays) {
            if (overlay instanceof Marker && overlay.equals(marker)) {
                if (marker.getExtraInfo() != null) {
                    onRouteNodeClick(marker.getExtraInfo().getInt("index"));
                }
            }
        }
        return true;
    }

    @Override
    public boolean onPolylineClick(final Polyline polyline) {
        // Focus is set when the clicked polyline belongs to this overlay and cleared otherwise.
        boolean inList = false;
        for (Overlay overlay : overlays) {
            if (overlay instanceof Polyline && overlay.equals(polyline)) {
                inList = true;
            }
        }
        setFocused(inList);
        return true;
    }

    /**
     * 设置是否高亮
     *
     * @param focused the foucused to set
     */
    public void setFocused(final boolean focused) {
        this.focused = focused;
        // Only the first polyline in the list is changed; buildOptions creates at most one.
        for (Overlay overlay : overlays) {
            if (overlay instanceof Polyline) {
                ((Polyline) overlay).setFocus(focused);
                break;
            }
        }
    }

}
