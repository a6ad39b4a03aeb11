/*
 * Mirrors the osmdroid map's position into Compose state: scroll events refresh the stored center,
 * and zoom events refresh both center and zoom level, so composables reading these holders follow
 * the map.
 */
package ru.solmetia.tltmap

import androidx.compose.runtime.MutableState

import org.osmdroid.events.MapListener
import org.osmdroid.events.ScrollEvent
import org.osmdroid.events.ZoomEvent
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.MapView

class MapPositionListener internal constructor(
    private val mapView: MapView,
    private val currentCenter: MutableState<GeoPoint>,
    private val currentZoom: MutableState<Double>
) : MapListener {
    override fun onScroll(event: ScrollEvent?): Boolean {
        currentCenter.value = GeoPoint(mapView.mapCenter.latitude, mapView.mapCenter.longitude)
        return true
    }

    /**
     * Zooming can also move the center, so both values are refreshed here.
     */
    override fun onZoom(event: ZoomEvent?): Boolean {
        currentCenter.value = GeoPoint(mapView.mapCenter.latitude, mapView.mapCenter.longitude)
        currentZoom.value = mapView.zoomLevelDouble
        return true
    }
}
