/*
 * Loads a shipment's tracked positions through PartsApi and draws them on the map: a solid line
 * through the points, a start marker, a car marker at the last point and a labelled origin marker.
 * The second item is not drawn; its position text is parsed as the destination address. A driving
 * route search then runs from the car to that address, and the route listener below draws the
 * route. If the address is ambiguous, it searches once more against the first suggested node, then
 * falls back to a dotted line with an arrival label. Other errors show an indefinite snackbar.
 * startPoint and endPoint are written by loadRoute and read by the later callbacks.
 */
package com.huawei.servicec.partsbundle.ui.logistics;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.design.widget.Snackbar;
import android.view.View;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.SuggestAddrInfo;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.icarebaselibrary.base.BaseActivity;
import com.huawei.icarebaselibrary.callback.ActionCallback;
import com.huawei.icarebaselibrary.callback.ValueListener;
import com.huawei.icarebaselibrary.network.LoadingResultHandler;
import com.huawei.icarebaselibrary.utils.MessageManager;
import com.huawei.icarebaselibrary.vo.ReturnMessageVO;
import com.huawei.servicec.partsbundle.R;
import com.huawei.servicec.partsbundle.batch.PartsApi;
import com.huawei.servicec.partsbundle.ui.logistics.map.DrivingRouteOverlay;
import com.huawei.servicec.partsbundle.ui.logistics.map.MapHelper;
import com.huawei.servicec.partsbundle.ui.logistics.adapter.PositionLatLngVO;
import com.huawei.servicec.partsbundle.ui.logistics.adapter.PositionLatLngVO.DriverInfo;
import com.huawei.servicec.partsbundle.ui.logistics.adapter.PositionLatLngVO.LatLngItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as the listener of both the geocoder and the route search, so their results
 * arrive in the callback methods at the end of this class.
 */
public class LogisticsMapPresenter implements OnGetGeoCoderResultListener, OnGetRoutePlanResultListener {

    private BaseActivity activity;
    private BaiduMap baiduMap;
    private GeoCoder geoCoder = null;
    /**
     * startPoint is the first tracked position and endPoint the last, where the car marker sits;
     * both stay from the previous load until overwritten.
     */
    private LatLng startPoint, endPoint;
    private RoutePlanSearch routePlanSearch = null;
    /**
     * Keeps the last successful driving result; only the route-result branch writes it.
     */
    private DrivingRouteResult drivingResult = null;
    private Snackbar snackbar;
    private MapHelper mapHelper = new MapHelper();
    private DriverInfo driverInfo;
    private MapHelper.RouteAddress arrivalInfo;
    /**
     * Allows exactly one retry with a suggested end node per load; loadRoute resets it before each
     * new route search.
     */
    private boolean firstSearch = true;

    /**
     * Static, so it is shared by all presenters; loadRoute builds it in the same onSuccess call
     * that starts the route search, and the fallback branch of the driving callback turns it into
     * the arrival bubble.
     */
    public static Bitmap infoBitmap;


    /**
     * Both search objects are created here and their listeners set at once, so a search started by
     * loadRoute always reports back to this instance.
     */
    public LogisticsMapPresenter(BaseActivity activity, BaiduMap mapView) {
        this.activity = activity;
        this.baiduMap = mapView;
        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(this);
        routePlanSearch = RoutePlanSearch.newInstance();
        routePlanSearch.setOnGetRoutePlanResultListener(this);
    }

    public String getDriverPhone() {
        // Returns an empty string until a load has delivered driver info.
        return driverInfo != null ? driverInfo.getDriverPhone() : "";
    }

    /**
     * The request runs through PartsApi on the handler's worker, is parsed by Gson into a
     * ReturnMessageVO, and onSuccess draws whatever it holds.
     */
    public void loadRoute(final String id, final ActionCallback callback) {
        new LoadingResultHandler<PositionLatLngVO, ReturnMessageVO<PositionLatLngVO>>(activity, activity.getString(R.string.progress_msg_loading)) {

            @Override
            protected ReturnMessageVO<PositionLatLngVO> parseBody(String json) throws IOException {
                // The anonymous TypeToken keeps the generic PositionLatLngVO argument so Gson can
                // fill the inner value object, not just the wrapper.
                return new Gson().fromJson(json, new TypeToken<ReturnMessageVO<PositionLatLngVO>>() {
                }.getType());
            }

            @Override
            public ReturnMessageVO<PositionLatLngVO> call() throws Exception {
                return parseBody(PartsApi.getInstance().queryLogisticsPosition(activity, id));
            }

            @Override
            protected void onSuccess(PositionLatLngVO vo) throws Exception {
                // The callback fires before any drawing, and also when the response turns out to
                // be null.
                if (callback != null) {
                    callback.onAction();
                }

                // Removes every overlay from an earlier load so markers and lines are not stacked.
                baiduMap.clear();

                // A snackbar from an earlier failed route search is dropped before the new result
                // is shown.
                if (snackbar != null) snackbar.dismiss();
                if (vo == null) {
                    MessageManager.getInstance().showToastRes(R.string.default_empty_list_tip);
                    return;
                }

                if (vo.getLatLngList() != null) {
                    // Each load gets one ambiguous-address retry, whatever the previous load did.
                    firstSearch = true;
                    new RouteLineTask(vo.getLatLngList(), new ValueListener<List<LatLng>>() {

                        @Override
                        public void onValue(List<LatLng> data) {
                            // RouteLineTask skips item 1, so a two-item list yields only one point
                            // and draws no line and leaves the camera unchanged; for example 4
                            // items give 3 points (items 0, 2, 3).
                            if (data.size() < 2) return;
                            PolylineOptions polyline = new PolylineOptions()
                                    .width(7)
                                    .color(0xFE0FB36F)
                                    .points(data);

                            baiduMap.addOverlay(polyline).setZIndex(0);
                            //定义地图缩放的范围
                            LatLngBounds.Builder builder = new LatLngBounds.Builder();
                            // startPoint and endPoint are read here, when the task delivers its
                            // points; the code right after execute() assigns them from the same
                            // list.
                            builder.include(startPoint);
                            builder.include(endPoint);
                            baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
                            // Zooms out half a level after fitting the bounds so the end markers
                            // are not cut off at the edges.
                            baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomBy(-0.5f));
                        }
                    }).execute();


                    if (vo.getLatLngList().size() > 0) {
                        startPoint = new LatLng(vo.getLatLngList().get(0).getLat(), vo.getLatLngList().get(0).getLng());
                        baiduMap.addOverlay(new MarkerOptions()
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.map_point_from))
                                .position(startPoint)).setZIndex(8);
                    }
                    // The car marker is only placed when there are at least two items, so a
                    // one-item list shows just the start marker.
                    if (vo.getLatLngList().size() > 1) {
                        endPoint = new LatLng(vo.getLatLngList().get(vo.getLatLngList().size() - 1).getLat(), vo.getLatLngList().get(vo.getLatLngList().size() - 1).getLng());
                        baiduMap.addOverlay(new MarkerOptions()
                                .position(endPoint)
                                .anchor(0.5f, 0.5f)
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.map_car))
                                .zIndex(10));
                    }
                }
                if (vo.getDriverInfo() != null) {
                    driverInfo = vo.getDriverInfo();
                    // Driver info is kept even when the list is too short, so getDriverPhone still
                    // works; no route search starts without the second item.
                    if (vo.getLatLngList() == null || vo.getLatLngList().size() < 2) return;
                    // The second item's position text is parsed into the destination address used
                    // for the search and for the fallback snackbar text.
                    arrivalInfo = mapHelper.parseAddress(vo.getLatLngList().get(1).getPosition());
                    // Anchoring at 10 % of the height hangs the origin label just below the start
                    // point, under the start marker.
                    baiduMap.addOverlay(new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(mapHelper.createFromMarker(activity, driverInfo.getFromAdd(), ""))).anchor(0.5f, 0.1f).position(startPoint)).setZIndex(9);
                    PlanNode stNode = PlanNode.withCityNameAndPlaceName(driverInfo.getAimCity(), arrivalInfo.getDetail());
                    PlanNode enNode = PlanNode.withLocation(endPoint);
                    // The search goes from the car position (enNode) to the destination city and
                    // address (stNode); its result arrives in onGetDrivingRouteResult.
                    routePlanSearch.drivingSearch(
                            (new DrivingRoutePlanOption())
                                    .from(enNode)
                                    .to(stNode));
                    String arrival = mapHelper.formatArrivalDate(activity, vo.getDriverInfo().getReachDate());
                    // Status "1" replaces the formatted reach date with a fixed arrival string.
                    if ("1".equals(driverInfo.getStatu()))
                        arrival = activity.getString(R.string.str_arrival);
                    infoBitmap = mapHelper.createToMarker(activity, driverInfo.getAimCity(), arrival);
                }

            }
        }.start();
    }


    /**
     * Turns the position items into map points off the UI thread and hands them to the listener
     * once the task finishes.
     */
    public class RouteLineTask extends AsyncTask {

        /**
         * Points are appended to this field, so each instance is meant to run once; loadRoute
         * creates a new task every time.
         */
        List<LatLng> points = new ArrayList<>();

        List<LatLngItem> latLngItems;

        ValueListener callback;

        public RouteLineTask(List<LatLngItem> latLngItems, ValueListener callback) {
            this.latLngItems = latLngItems;
            this.callback = callback;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return buildPoints(params);
        }

        @Override
        protected void onPostExecute(Object data) {
            // The unchecked cast holds because doInBackground always returns the list built by
            // buildPoints.
            deliverPoints((List<LatLng>) data);
        }

        protected List<LatLng> buildPoints(Object... params) {

            for (int i = 0; i < latLngItems.size(); i++) {
                // the item at index 1 is not drawn; its position is parsed as the destination address
                if (i != 1) {
                    LatLng latLng = new LatLng(latLngItems.get(i).getLat(), latLngItems.get(i).getLng());
                    points.add(latLng);
                }
            }
            return points;
        }

        protected void deliverPoints(List<LatLng> points) {
            // Runs from onPostExecute, so the listener draws on the UI thread.
            callback.onValue(points);
        }

    }


    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        // Returns if there is no result or no address detail, so no marker is added.
        if (result == null || result.getAddressDetail() == null) return;
        Bitmap icon = mapHelper.createFromMarker(activity, result.getAddressDetail().city, "");
        // Uses the same anchor and z-index as the origin label in loadRoute, with the city name
        // from the reverse geocode.
        baiduMap.addOverlay(new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(icon)).anchor(0.5f, 0.1f).position(startPoint)).setZIndex(9);
    }

    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult result) {
        // An ambiguous address with no suggested end nodes matches neither inner branch, so
        // nothing is drawn and no snackbar is shown.
        if (result != null && result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
            SuggestAddrInfo suggestAddrInfo = result.getSuggestAddrInfo();
            if (suggestAddrInfo.getSuggestEndNode() != null && suggestAddrInfo.getSuggestEndNode().size() > 0) {
                // The first ambiguous result searches again against the first suggested node's
                // coordinates; if that search is ambiguous too, the else branch draws a straight
                // dotted line instead.
                if (firstSearch) {
                    firstSearch = false;
                    PlanNode stNode = PlanNode.withLocation(suggestAddrInfo.getSuggestEndNode().get(0).getLocation());
                    PlanNode enNode = PlanNode.withLocation(endPoint);
                    routePlanSearch.drivingSearch(
                            (new DrivingRoutePlanOption())
                                    .from(enNode)
                                    .to(stNode));
                } else {
                    List<LatLng> points = new ArrayList<>();
                    points.add(endPoint);
                    points.add(suggestAddrInfo.getSuggestEndNode().get(0).location);
                    baiduMap.addOverlay(new MarkerOptions()
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.map_point_to))
                            .position(suggestAddrInfo.getSuggestEndNode().get(0).location)).setZIndex(8);

                    // Dotted and in a different colour, so the fallback line is told apart from a
                    // real route.
                    PolylineOptions polyline = new PolylineOptions()
                            .dottedLine(true)
                            .width(7)
                            .color(0xFE529EF8)
                            .points(points);

                    BitmapDescriptor bd = BitmapDescriptorFactory.fromBitmap(infoBitmap);

                    // Anchoring at 95 % of the height places the arrival bubble above the
                    // suggested destination point.
                    baiduMap.addOverlay(new MarkerOptions()
                            .position(suggestAddrInfo.getSuggestEndNode().get(0).location)
                            .anchor(0.5f, 0.95f)
                            .icon(bd)
                            .zIndex(10));

                    baiduMap.addOverlay(polyline);
                    //定义地图缩放的范围
                    LatLngBounds.Builder builder = new LatLngBounds.Builder();
                    // Bounds cover the start, the car and the suggested destination, so the whole
                    // fallback picture stays in view.
                    builder.include(startPoint);
                    builder.include(endPoint);
                    builder.include(suggestAddrInfo.getSuggestEndNode().get(0).location);
                    baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
                    baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomBy(-0.5f));

                }

            }

        } else if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {

            if (result.getRouteLines().size() > 0) {
                // Only the first route line is drawn; the overlay also becomes the map's marker
                // click listener.
                drivingResult = result;
                DrivingRouteLine routeLine = drivingResult.getRouteLines().get(0);
                DrivingRouteOverlay overlay;
                overlay = new DrivingRouteOverlay(baiduMap);
                baiduMap.setOnMarkerClickListener(overlay);
                overlay.setRoute(routeLine);
                overlay.addToMap();
                // Fits the view to the tracked start and car position, not to the whole planned
                // route.
                overlay.fitBounds(startPoint, endPoint);

            }

        } else {
            // Covers a null result and any error other than the two above; the text appends the
            // raw destination address and reads arrivalInfo, which loadRoute sets before it starts
            // the search.
            snackbar = Snackbar.make(activity.findViewById(R.id.map), activity.getString(R.string.no_map_date_tips) + "\n" + arrivalInfo.getSource(), Snackbar.LENGTH_INDEFINITE);
            snackbar.show();
            snackbar.setAction(activity.getString(R.string.sr_detail_top_close), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The snackbar stays until closed here or until the next load dismisses it.
                    snackbar.dismiss();
                }
            });
        }

    }

    /**
     * The presenter only starts driving searches, so the other route result callbacks have no work
     * to do.
     */
    @Override
    public void onGetTransitRouteResult(TransitRouteResult result) {
    }

    @Override
    public void onGetMassTransitRouteResult(MassTransitRouteResult result) {
    }

    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult result) {
    }

    @Override
    public void onGetIndoorRouteResult(IndoorRouteResult result) {
    }

    @Override
    public void onGetBikingRouteResult(BikingRouteResult result) {
    }


}
