/*
 * Immutable holder of a longitude, a latitude and a city name, all private.
 */
package com.ixnedex.banpeiuser.model.params

class LocationParams(
    private val lng: Double,
    private val lat: Double,
    /**
     * 城市名称
     */
    private val city: String
)
