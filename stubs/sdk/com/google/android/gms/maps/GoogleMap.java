/* Stand-in for Google Play services maps, which no registry here serves: a map that keeps its camera target and draws nothing. */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class GoogleMap {
    private LatLng cameraTarget;

    GoogleMap() {
    }

    public final void moveCamera(CameraUpdate update) {
        cameraTarget = update.target;
    }
}
