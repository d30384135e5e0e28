/*
 * Stand-in (not the vendor's code) for AMap's com.amap.api.trace.LBSTraceClient, a client of AMap's trace
 * correction (map-matching) server. Nothing is corrected here: queryProcessedTrace hands the given points
 * back as LatLng, with their summed great-circle distance in metres and a waiting time of 0, to the
 * listener's onFinished on the main thread.
 */
package com.amap.api.trace;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.Gazetteer;

import java.util.ArrayList;
import java.util.List;

public class LBSTraceClient {
    private static LBSTraceClient instance;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private LBSTraceClient() {
    }

    public static synchronized LBSTraceClient getInstance(Context context) {
        if (instance == null) {
            instance = new LBSTraceClient();
        }
        return instance;
    }

    public void queryProcessedTrace(final int lineID, List<TraceLocation> locations, int coordinateType,
                                    final TraceListener listener) {
        // coordinateType is ignored here, while AMap converts the input from that type, and
        // onTraceProcessing is never called.
        final List<LatLng> points = new ArrayList<>();
        double distance = 0;
        TraceLocation previous = null;
        for (TraceLocation location : locations) {
            points.add(new LatLng(location.getLatitude(), location.getLongitude()));
            if (previous != null) {
                distance += Gazetteer.distance(previous.getLatitude(), previous.getLongitude(),
                        location.getLatitude(), location.getLongitude());
            }
            previous = location;
        }
        final int meters = (int) Math.round(distance);
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onFinished(lineID, points, meters, 0);
            }
        });
    }
}
