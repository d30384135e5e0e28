/*
 * Draws an order's travelled route on an AMap MapView. setOrderPath receives the points, adds a
 * textured line, fits the camera to them and marks the first and last points. The remaining
 * overrides forward each activity lifecycle call to mapView, always after the matching super call.
 */
package com.ixnedex.banpeiuser.ui.activity

import android.os.Bundle

import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.PolylineOptions
import com.ixnedex.banpeiuser.R
import com.ixnedex.banpeiuser.api.view.IOrderPathV
import com.ixnedex.banpeiuser.ui.presenter.OrderPathP
import com.sky.base.BasePActivity
import kotlinx.android.synthetic.main.activity_orderpath.*

class OrderPathActivity : BasePActivity<OrderPathP>(), IOrderPathV {
    override fun creatPresenter(): OrderPathP = OrderPathP(this)
    override fun initialize() {
        ImmersionBarUtils(R.color.two_fragmen, R.id.toolbar, R.color.two_fragmen)
        baseTitle.setLeftButton(R.mipmap.left_arrow)
    }

    override fun setOrderPath(latLngs: List<LatLng>) {
        // The list must hold at least one point, because the markers below read latLngs[0] and the
        // last element, and an empty list throws. With a single point, both markers sit at the
        // same place.
        mapView.map.addPolyline(PolylineOptions()
                .setCustomTexture(BitmapDescriptorFactory.fromResource(R.drawable.grasp_trace_line))
                .width(40f)
                .addAll(latLngs))
        // Fits every point into view with a padding of 200 around the bounds built by getBounds.
        mapView.map.moveCamera(CameraUpdateFactory.newLatLngBounds(getBounds(latLngs), 200))

        // Start marker on the first point; the end marker below uses the last point.
        mapView.map.addMarker(MarkerOptions()
                .position(LatLng(latLngs[0].latitude, latLngs[0].longitude))
                .icon(BitmapDescriptorFactory
                        .fromResource(R.mipmap.ic_dstart)))

        mapView.map.addMarker(MarkerOptions()
                .position(LatLng(latLngs[latLngs.size - 1].latitude, latLngs[latLngs.size - 1].longitude))
                .icon(BitmapDescriptorFactory
                        .fromResource(R.mipmap.ic_dend)))
    }


    private fun getBounds(bounds: List<LatLng>?): LatLngBounds {
        val b = LatLngBounds.builder()
        // A null list returns bounds built from no points at all.
        if (bounds == null) {
            return b.build()
        }
        for (point in bounds) {
            b.include(point)
        }
        return b.build()
    }
    /**
     * 方法必须重写
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // mapView is resolved from activity_orderpath through the synthetic import, so it is
        // reached only after super.onCreate.
        mapView.onCreate(savedInstanceState)// 此方法必须重写

    }

    /**
     * 方法必须重写
     */
    override fun onResume() {
        super.onResume()
        mapView.onResume()//在activity执行onResume时必须执行mapView.onResume，实现地图生命周期管理
    }

    /**
     * 方法必须重写
     */
    override fun onPause() {
        super.onPause()
        mapView.onPause()//在activity执行onPause时必须执行mapView.onPause，实现地图生命周期管理

    }


    /**
     * 方法必须重写
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mapView.onSaveInstanceState(outState)//在activity执行onSaveInstanceState时执行mapView.onSaveInstanceState，实现地图生命周期管理
    }

    /**
     * 方法必须重写
     */
    override fun onDestroy() {
        super.onDestroy()
        mapView.onDestroy()//在activity执行onDestroy时执行mapView.onDestroy，实现地图生命周期管理

    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_orderpath
    }
}
