/* Stand-in for the Baidu map SDK, which no registry serves. */
package com.baidu.mapapi.map;

public class BaiduMapOptions {
    MapStatus mapStatus = new MapStatus.Builder().build();
    /**
     * Stored only; the SDK shows or hides these controls.
     */
    private boolean compassEnabled = true, zoomControlsEnabled = true;

    public BaiduMapOptions mapStatus(MapStatus status) {
        mapStatus = status;
        return this;
    }

    public BaiduMapOptions compassEnabled(boolean enabled) {
        compassEnabled = enabled;
        return this;
    }

    public BaiduMapOptions zoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
        return this;
    }
}
