/* Stand-in for the Baidu map SDK, which no registry serves: something put on the map. */
package com.baidu.mapapi.map;

public abstract class Overlay {
    BaiduMap map;
    int zIndex;

    public void setZIndex(int zIndex) {
        this.zIndex = zIndex;
    }

    public void remove() {
        if (map != null) {
            map.overlays.remove(this);
        }
    }
}
