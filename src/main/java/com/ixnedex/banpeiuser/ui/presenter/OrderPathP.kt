/*
 * Shows an order's route, first checking a cache file named from the cache directory, orderNo and
 * "trace". Non-empty file content is parsed as a LatLng list and shown directly. Otherwise the
 * recorded points are downloaded: fewer than 10 are drawn as they are, while 10 or more are turned
 * into TraceLocation objects and sent to LBSTraceClient with this presenter as the listener.
 * onFinished shows the corrected points and writes them to the same file, so the next load skips
 * the network. A failed correction only shows a toast.
 */
package com.ixnedex.banpeiuser.ui.presenter

import android.content.Context
import com.amap.api.maps.model.LatLng
import com.amap.api.trace.LBSTraceClient
import com.amap.api.trace.TraceListener
import com.amap.api.trace.TraceLocation
import com.belsara.http.UseCase
import com.belsara.model.ObjectEntity
import com.ixnedex.banpeiuser.MyApplication
import com.ixnedex.banpeiuser.api.presenter.IOrderPathP
import com.ixnedex.banpeiuser.api.view.IOrderPathV
import com.ixnedex.banpeiuser.model.AMapPoint
import com.ixnedex.banpeiuser.model.PathRecordEntity
import com.ixnedex.banpeiuser.utils.MapUtil
import com.ixnedex.banpeiuser.utils.http.HttpUtils
import com.sky.ErrorMes
import com.sky.api.OnRequestCallback
import com.sky.base.BasePresenter
import com.sky.utils.FileUtils
import com.sky.utils.GsonUtils
import io.reactivex.Observable

class OrderPathP(context: Context) : BasePresenter<IOrderPathV>(context), IOrderPathP, TraceListener {
    override fun onRequestFailed(i: Int, s: String) {
        mView.showToast("轨迹纠偏失败");
    }

    /**
     * When points is null, nothing is shown and nothing is cached.
     */
    override fun onFinished(id: Int, points: MutableList<LatLng>?, distance: Int, duration: Int) {
        if (points != null) {
            mView.setOrderPath(points)
            // Same path as the one read in loadData; orderNo is already set, since the query only
            // starts from loadData.
            FileUtils.saveCharFile(MyApplication.instance.getFileCacheDir() + orderNo + "trace", GsonUtils.toJson(points))
        }
    }

    /**
     * Progress callbacks are ignored; only the final result in onFinished is used.
     */
    override fun onTraceProcessing(segment: Int, index: Int, points: MutableList<LatLng>?) {

    }

    lateinit var orderNo: String
    override fun loadData() {
        orderNo = extras?.toString() ?: ""
        val s = FileUtils.readCharFile(MyApplication.instance.getFileCacheDir() + orderNo + "trace")
        // Any non-empty content is taken as a cached trace, and no download is made.
        if (s.isNotEmpty()) {
            var latLngArr = GsonUtils.jsonToList(s, Array<LatLng>::class.java)
            mView.setOrderPath(latLngArr)
        } else {
            object : UseCase<ObjectEntity<PathRecordEntity>>() {
                override fun buildObservable(): Observable<ObjectEntity<PathRecordEntity>> {
                    return HttpUtils.getInstance().downloadOrderLocation(orderNo)
                }
            }.subscribe(object : OnRequestCallback<ObjectEntity<PathRecordEntity>> {
                override fun onFail(error: ErrorMes) {
                    mView.showToast(error.message)
                }

                override fun onSuccess(data: ObjectEntity<PathRecordEntity>) {
                    // A null location list ends the load silently, with no path and no toast.
                    if (data.result.locatonList == null) {
                        return;
                    }
                    var pointList = data.result.locatonList
                    // Threshold example: 9 points are drawn raw, while 10 go to trace correction.
                    // Raw paths are never written to the cache.
                    if (pointList.size < 10) {
                        mView.setOrderPath(MapUtil.parseLatLngList(pointList))
                    } else {
                        setupRecord(pointList)
                    }
                }
            })
        }
    }

    private fun setupRecord(points: List<AMapPoint>) {
        val locations: List<TraceLocation> = parseTraceLocationList(points)
        // The outcome comes back through onFinished or onRequestFailed on this presenter.
        LBSTraceClient.getInstance(context).queryProcessedTrace(1, locations, 1, this)
    }

    private fun parseTraceLocationList(points: List<AMapPoint>?): List<TraceLocation> {
        val locations: MutableList<TraceLocation> = ArrayList()
        // A null list gives an empty result.
        if (points == null) {
            return locations
        }

        val size = points.size
        for (i in 0 until size) {
            val location = TraceLocation()
            val gps: AMapPoint = points[i]
            location.bearing = gps.course
            location.latitude = gps.lat
            location.longitude = gps.lng
            location.speed = gps.speed
            // insertTime is scaled by 1000 before it is stored, so 1500 becomes 1500000.
            location.time = gps.insertTime * 1000
            locations.add(location)
        }
        return locations
    }


}
