/*
 * Stand-in (not the vendor's code) for AMap's com.amap.api.maps.LocationSource: a source of fixes for the
 * map's my-location layer.
 */
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {
    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
