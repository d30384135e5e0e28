/*
 * Stand-in (not the vendor's code) for AMap's com.amap.api.maps.CameraUpdateFactory: the camera changes the
 * app asks for. Fitting bounds picks the target in the middle of the box and the largest zoom at which the
 * box fits inside the view less the padding (with the Projection's linear scale).
 */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLng(final LatLng latLng) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition c, int width, int height) {
                return new CameraPosition(latLng, c.zoom, c.tilt, c.bearing);
            }
        };
    }

    public static CameraUpdate changeLatLng(LatLng latLng) {
        return newLatLng(latLng);
    }

    public static CameraUpdate newLatLngZoom(final LatLng latLng, final float zoom) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition c, int width, int height) {
                return new CameraPosition(latLng, zoom, c.tilt, c.bearing);
            }
        };
    }

    public static CameraUpdate zoomTo(final float zoom) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition c, int width, int height) {
                return new CameraPosition(c.target, zoom, c.tilt, c.bearing);
            }
        };
    }

    public static CameraUpdate changeTilt(final float tilt) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition c, int width, int height) {
                return new CameraPosition(c.target, c.zoom, tilt, c.bearing);
            }
        };
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return newLatLngBoundsRect(bounds, padding, padding, padding, padding);
    }

    public static CameraUpdate newLatLngBoundsRect(final LatLngBounds bounds, final int paddingLeft,
                                                   final int paddingRight, final int paddingTop,
                                                   final int paddingBottom) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition c, int width, int height) {
                if (bounds.southwest == null || bounds.northeast == null) {
                    return c;
                }
                LatLng target = new LatLng((bounds.southwest.latitude + bounds.northeast.latitude) / 2,
                        (bounds.southwest.longitude + bounds.northeast.longitude) / 2);
                int availableWidth = width - paddingLeft - paddingRight;
                int availableHeight = height - paddingTop - paddingBottom;
                if (availableWidth <= 0 || availableHeight <= 0) {
                    return new CameraPosition(target, c.zoom, c.tilt, c.bearing);
                }
                double spanLng = bounds.northeast.longitude - bounds.southwest.longitude;
                double spanLat = bounds.northeast.latitude - bounds.southwest.latitude;
                // With both spans zero the zoom stays infinite, since nothing here clamps it,
                // whereas AMap keeps the camera within its minimum and maximum zoom levels.
                double zoom = Double.POSITIVE_INFINITY;
                if (spanLng > 0) {
                    zoom = Math.min(zoom, log2(availableWidth * 360.0 / (256.0 * spanLng)));
                }
                if (spanLat > 0) {
                    // Latitude scales linearly here, unlike AMap's Mercator map, where a degree of
                    // latitude spans more pixels the farther it lies from the equator.
                    zoom = Math.min(zoom, log2(availableHeight * 360.0 / (256.0 * spanLat)));
                }
                return new CameraPosition(target, (float) zoom, c.tilt, c.bearing);
            }
        };
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }
}
