/* Stand-in for the Baidu map SDK, which no registry serves: a change of the map's centre or zoom. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdate {
    private final LatLngBounds bounds;
    private final float zoomBy;

    MapStatusUpdate(LatLngBounds bounds, float zoomBy) {
        this.bounds = bounds;
        this.zoomBy = zoomBy;
    }

    MapStatus apply(MapStatus status) {
        LatLng target = bounds == null ? status.target : new LatLng((bounds.northeast.latitude + bounds.southwest.latitude) / 2,
                (bounds.northeast.longitude + bounds.southwest.longitude) / 2);
        return new MapStatus(target, status.zoom + zoomBy);
    }
}
