/*
 * Places start and end markers on an AMap map, each centred on its point by anchor 0.5,0.5 and
 * drawn with an icon from mipmap resources. The start marker belongs to the camera's current
 * target. Its screen position is found through the map projection, and when Carry.isMaker is false
 * the marker is pinned to those pixels so it stays at the screen centre while the map moves.
 */
package com.ixnedex.banpeiuser.main.bean

import com.amap.api.maps.AMap
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.belsara.Carry
import com.ixnedex.banpeiuser.R

/**
 * describe：
 *
 */
class SkyMarker{
    companion object {
        /**
         * 设置中心点覆盖物
         */
        fun addMarkerInScreenCenter(aMap: AMap):Marker {
            var marker:Marker;

            var locationA = aMap.cameraPosition?.target as LatLng
            var screenPosition = aMap.getProjection()?.toScreenLocation(locationA);
            marker =  aMap.addMarker( MarkerOptions().anchor(0.5f,0.5f)
                    .icon(BitmapDescriptorFactory
                            .fromResource(R.mipmap.start_add)));
            if (marker!=null)
            {
                marker.setZIndex(1f);
            }
            if (!Carry.isMaker)
            {
                // When Carry.isMaker is true this method gives the marker no position.
                marker?.setPositionByPixels(screenPosition!!.x,screenPosition.y);
            }

            return marker;
        }

        /**
         * 设置终点覆盖物
         */
        fun addEndMarkerInScreenCenter(aMap: AMap,latLng: LatLng?):Marker {
            var marker:Marker;

            var option:  MarkerOptions  =  MarkerOptions();
            // latLng may be null and is passed to position as it is.
            option.position(latLng );
            option.anchor(0.5f,0.5f)
                    .icon( BitmapDescriptorFactory
                            .fromResource(R.mipmap.end_add));

            marker =  aMap.addMarker( option);


            return marker ;
        }
    }
}
