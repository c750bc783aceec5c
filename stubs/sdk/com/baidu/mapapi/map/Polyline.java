/* Stand-in for the Baidu map SDK, which no registry serves. */
package com.baidu.mapapi.map;

public final class Polyline extends Overlay {
    private final PolylineOptions options;
    private boolean focus;

    Polyline(PolylineOptions options) {
        this.options = options;
        focus = options.focus;
    }

    public void setFocus(boolean focus) {
        this.focus = focus;
    }
}
