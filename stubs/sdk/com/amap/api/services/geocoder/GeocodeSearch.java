/*
 * Stand-in (not the vendor's code) for AMap search's com.amap.api.services.geocoder.GeocodeSearch, a client
 * of AMap's geocoding server. Answers from the stand-in gazetteer, on the main thread, with code 1000:
 * - reverse geocoding: the city of the nearest place, and that city's places, nearest first;
 * - geocoding: a city or district name gives the middle of its places; any other name gives the places
 *   whose name contains it (within the query's city, when given); no match gives an empty list.
 */
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.Gazetteer;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Computes each answer at once on the calling thread from the gazetteer and posts only the
 * callback to the main thread, always with code 1000; AMap's client looks up off the calling
 * thread and reports failures with other codes.
 */
public class GeocodeSearch {
    public static final String AMAP = "autonavi";
    public static final String GPS = "gps";
    private static final int CODE_SUCCESS = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    /**
     * The query's radius and coordinate type are ignored here, so the city comes from the nearest
     * place however far away and GPS points are not converted, unlike AMap.
     */
    public void getFromLocationAsyn(final RegeocodeQuery query) {
        LatLonPoint point = query.getPoint();
        String city = Gazetteer.nearest(point.getLatitude(), point.getLongitude()).city;
        List<PoiItem> pois = new ArrayList<>();
        for (Gazetteer.Place place : Gazetteer.byDistance(point.getLatitude(), point.getLongitude())) {
            if (place.city.equals(city)) {
                pois.add(place.toPoiItem());
            }
        }
        final RegeocodeResult result = new RegeocodeResult(query, new RegeocodeAddress(city, pois));
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRegeocodeSearched(result, CODE_SUCCESS);
                }
            }
        });
    }

    public void getFromLocationNameAsyn(final GeocodeQuery query) {
        final GeocodeResult result = new GeocodeResult(query, lookUp(query.getLocationName(), query.getCity()));
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGeocodeSearched(result, CODE_SUCCESS);
                }
            }
        });
    }

    private static List<GeocodeAddress> lookUp(String name, String city) {
        List<GeocodeAddress> found = new ArrayList<>();
        if (name == null || name.isEmpty()) return found;
        List<Gazetteer.Place> region = new ArrayList<>();
        for (Gazetteer.Place place : Gazetteer.places()) {
            if (Gazetteer.inCity(place, name)) {
                region.add(place);
            }
        }
        if (region.isEmpty()) {
            for (Gazetteer.Place place : Gazetteer.places()) {
                if (place.district.equals(name) && Gazetteer.inCity(place, city)) {
                    region.add(place);
                }
            }
        }
        if (!region.isEmpty()) {
            double lat = 0;
            double lng = 0;
            for (Gazetteer.Place place : region) {
                lat += place.lat;
                lng += place.lng;
            }
            Gazetteer.Place first = region.get(0);
            String formatAddress = (first.province.equals(first.city) ? "" : first.province) + first.city
                    + (first.district.equals(name) ? first.district : "");
            found.add(new GeocodeAddress(formatAddress, new LatLonPoint(lat / region.size(), lng / region.size())));
            return found;
        }
        for (Gazetteer.Place place : Gazetteer.places()) {
            if (place.name.contains(name) && Gazetteer.inCity(place, city)) {
                found.add(new GeocodeAddress(place.fullAddress(), new LatLonPoint(place.lat, place.lng)));
            }
        }
        return found;
    }

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }
}
