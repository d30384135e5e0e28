/*
 * Stand-in (not the vendor's code) for AMap search's com.amap.api.services.help.Inputtips, a client of AMap's
 * input-suggestion server. Answers from the stand-in gazetteer on the main thread with code 1000: the
 * places whose name, address or district contains the typed text, those in the query's city first, as
 * an ArrayList of Tips.
 */
package com.amap.api.services.help;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.Gazetteer;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class Inputtips {
    private static final int CODE_SUCCESS = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final InputtipsQuery query;
    private InputtipsListener listener;

    public Inputtips(Context context, InputtipsQuery query) {
        this.query = query;
    }

    public void setInputtipsListener(InputtipsListener listener) {
        this.listener = listener;
    }

    public void requestInputtipsAsyn() {
        final ArrayList<Tip> tips = new ArrayList<>();
        for (Gazetteer.Place place : Gazetteer.search(query.getKeyword(), query.getCity())) {
            tips.add(new Tip(place.id, place.name, place.address, place.regionName(), place.adcode,
                    new LatLonPoint(place.lat, place.lng)));
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetInputtips(tips, CODE_SUCCESS);
                }
            }
        });
    }

    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tips, int rCode);
    }
}
