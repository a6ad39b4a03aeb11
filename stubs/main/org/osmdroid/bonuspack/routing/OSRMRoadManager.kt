// Stand-in for osmbonuspack's OSRMRoadManager: no routing server can be had here, so the road is
// computed from the waypoints it is given, straight from one to the next, with its great-circle
// length and a duration from a typical speed of the chosen mean.
package org.osmdroid.bonuspack.routing

import android.content.Context
import org.osmdroid.util.GeoPoint

/**
 * Both arguments are ignored here; osmbonuspack sends userAgent with its server requests.
 */
class OSRMRoadManager(context: Context, userAgent: String) {
    private var mean = MEAN_BY_CAR

    fun setMean(mean: String) {
        this.mean = mean
    }

    fun getRoad(waypoints: ArrayList<GeoPoint>): Road = Road().apply {
        mRouteHigh = ArrayList(waypoints)
        mLength = waypoints.zipWithNext { a, b -> a.distanceToAsDouble(b) }.sum() / 1000
        mDuration = mLength / (if (mean == MEAN_BY_FOOT) FOOT_KMH else CAR_KMH) * 3600
        mStatus = Road.STATUS_OK
    }

    companion object {
        const val MEAN_BY_CAR = "car"
        const val MEAN_BY_FOOT = "foot"
        private const val CAR_KMH = 40.0
        private const val FOOT_KMH = 5.0
    }
}
