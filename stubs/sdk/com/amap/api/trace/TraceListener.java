/*
 * Stand-in (not the vendor's code) for AMap's com.amap.api.trace.TraceListener: hears the result of a trace
 * correction (points, distance in metres, waiting time in seconds).
 */
package com.amap.api.trace;

import com.amap.api.maps.model.LatLng;

import java.util.List;

public interface TraceListener {
    void onRequestFailed(int lineID, String errorInfo);

    void onTraceProcessing(int lineID, int index, List<LatLng> segment);

    void onFinished(int lineID, List<LatLng> points, int distance, int waitingTime);
}
