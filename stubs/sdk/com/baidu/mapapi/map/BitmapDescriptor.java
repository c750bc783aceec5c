/* Stand-in for the Baidu map SDK, which no registry serves: holds a marker's image (a Bitmap or a drawable id). */
package com.baidu.mapapi.map;

public final class BitmapDescriptor {
    final Object source;

    BitmapDescriptor(Object source) {
        this.source = source;
    }
}
