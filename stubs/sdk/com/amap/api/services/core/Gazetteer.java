/*
 * Part of the AMap stand-in (no AMap class of this name exists): the small list of places that stands in
 * for AMap's search server. The places (name, address, district, city, province, adcode, citycode,
 * lat/lng) are read from gazetteer.json next to this class on the class path. Location, geocoding, POI
 * search and input tips all answer from it.
 */
package com.amap.api.services.core;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class Gazetteer {
    private static List<Place> places;

    private Gazetteer() {
    }

    public static final class Place {
        public String id;
        public String name;
        public String address;
        public String district;
        public String city;
        public String province;
        public String adcode;
        public String citycode;
        public double lat;
        public double lng;

        /** The full address, as AMap writes it: province (when not the city itself), city, district, street. */
        public String fullAddress() {
            return regionName() + address;
        }

        /** Province (when not the city itself), city and district, e.g. 广东省广州市越秀区. */
        public String regionName() {
            return (province.equals(city) ? "" : province) + city + district;
        }

        public PoiItem toPoiItem() {
            PoiItem item = new PoiItem(id, new LatLonPoint(lat, lng), name, address);
            item.setRegion(province, city, citycode, district, adcode);
            return item;
        }
    }

    public static synchronized List<Place> places() {
        if (places == null) {
            InputStream in = Gazetteer.class.getResourceAsStream("gazetteer.json");
            if (in == null) {
                throw new IllegalStateException("gazetteer.json is not on the class path");
            }
            try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                places = Collections.unmodifiableList(Arrays.asList(new Gson().fromJson(reader, Place[].class)));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return places;
    }

    /** Great-circle distance in metres (haversine). */
    public static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000.0 * Math.asin(Math.min(1.0, Math.sqrt(a)));
    }

    /** The places sorted by their distance from the given point, nearest first. */
    public static List<Place> byDistance(final double lat, final double lng) {
        List<Place> sorted = new ArrayList<>(places());
        Collections.sort(sorted, new Comparator<Place>() {
            @Override
            public int compare(Place a, Place b) {
                return Double.compare(distance(lat, lng, a.lat, a.lng), distance(lat, lng, b.lat, b.lng));
            }
        });
        return sorted;
    }

    public static Place nearest(double lat, double lng) {
        return byDistance(lat, lng).get(0);
    }

    /** Whether a city name given by the app ("北京", "北京市", or a city code) names the place's city. */
    public static boolean inCity(Place place, String city) {
        if (city == null || city.isEmpty()) return true;
        return strip(place.city).equals(strip(city)) || place.citycode.equals(city) || place.adcode.equals(city);
    }

    /**
     * The places whose name, address or district contains the keyword; as AMap does without a city limit,
     * those in the given city come first and those elsewhere follow.
     */
    public static List<Place> search(String keyword, String city) {
        List<Place> found = new ArrayList<>();
        if (keyword == null || keyword.trim().isEmpty()) return found;
        String word = keyword.trim();
        List<Place> elsewhere = new ArrayList<>();
        for (Place place : places()) {
            if (place.name.contains(word) || place.address.contains(word) || place.district.contains(word)) {
                (inCity(place, city) ? found : elsewhere).add(place);
            }
        }
        found.addAll(elsewhere);
        return found;
    }

    private static String strip(String name) {
        return name.endsWith("市") ? name.substring(0, name.length() - 1) : name;
    }
}
