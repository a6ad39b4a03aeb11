package ru.solmetia.tltmap.data.repository

import android.annotation.SuppressLint
import android.content.Context
import android.location.LocationManager
import org.osmdroid.util.GeoPoint

class LocationRepository(private val context: Context) {

    /**
     * The last fix Android knows, from GPS or else from the network; null when there is none. The
     * caller checks the location permission first.
     */
    @SuppressLint("MissingPermission")
    suspend fun getLastKnownLocation(): GeoPoint? {
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // The network fix is read only when GPS has none; when both are null, the result is null.
        val location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER)
            ?: manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
        // Only latitude and longitude are kept; accuracy, altitude and time are dropped.
        return location?.let { GeoPoint(it.latitude, it.longitude) }
    }
}
