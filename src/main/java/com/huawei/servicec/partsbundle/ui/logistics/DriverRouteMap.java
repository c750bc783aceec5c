/*
 * Wraps a GoogleMap and the activity that owns it. loadDriverInfo runs a LoadingResultHandler that
 * fetches the packing list's position data with a loading message shown. It keeps the driver info
 * and moves the camera to the last track point. getDriverPhone then reads the stored driver. The
 * callback lets the caller react once the data has arrived.
 */
package com.huawei.servicec.partsbundle.ui.logistics;

import android.app.Activity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.icarebaselibrary.callback.ActionCallback;
import com.huawei.icarebaselibrary.network.LoadingResultHandler;
import com.huawei.icarebaselibrary.vo.ReturnMessageVO;
import com.huawei.servicec.partsbundle.R;
import com.huawei.servicec.partsbundle.batch.PartsApi;
import com.huawei.servicec.partsbundle.ui.logistics.adapter.PositionLatLngVO;

import java.util.List;

/**
 * The driver of a packing list on a Google map: loads the driver and the track, and centres the
 * map on the car's last position.
 */
public class DriverRouteMap {
    private final Activity activity;
    private final GoogleMap map;
    /**
     * Stays null until a successful load. A later load whose response has no driver info sets it
     * back to null.
     */
    private PositionLatLngVO.DriverInfo driverInfo;

    public DriverRouteMap(Activity activity, GoogleMap map) {
        this.activity = activity;
        this.map = map;
    }

    public String getDriverPhone() {
        // Returns an empty string rather than null before any load or when the driver is unknown.
        return driverInfo != null ? driverInfo.getDriverPhone() : "";
    }

    public void loadDriverInfo(final String plNo, final ActionCallback callback) {
        new LoadingResultHandler<PositionLatLngVO, ReturnMessageVO<PositionLatLngVO>>(activity,
                activity.getString(R.string.progress_msg_loading)) {
            @Override
            protected ReturnMessageVO<PositionLatLngVO> parseBody(String json) {
                // The TypeToken keeps the generic ReturnMessageVO<PositionLatLngVO> type, so Gson
                // builds nested objects rather than maps.
                return new Gson().fromJson(json, new TypeToken<ReturnMessageVO<PositionLatLngVO>>() {
                }.getType());
            }

            @Override
            public ReturnMessageVO<PositionLatLngVO> call() throws Exception {
                return parseBody(PartsApi.getInstance().queryLogisticsPosition(activity, plNo));
            }

            @Override
            protected void onSuccess(PositionLatLngVO vo) {
                if (vo != null) {
                    driverInfo = vo.getDriverInfo();
                    List<PositionLatLngVO.LatLngItem> track = vo.getLatLngList();
                    if (track != null && !track.isEmpty() && map != null) {
                        // The last list entry is used. For a track of three points, index 2
                        // becomes the camera target. newLatLng moves the centre but keeps the
                        // current zoom.
                        PositionLatLngVO.LatLngItem last = track.get(track.size() - 1);
                        map.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(last.getLat(), last.getLng())));
                    }
                }
                // Runs on every success, even when vo was null and nothing changed. Callers must
                // not assume the driver or camera was updated.
                if (callback != null) {
                    callback.onAction();
                }
            }
        }.execute();
    }
}
