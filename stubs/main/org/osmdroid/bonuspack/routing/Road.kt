// Stand-in for osmbonuspack's Road (the library is not served by any registry reachable here):
// only the members this app reads and writes.
package org.osmdroid.bonuspack.routing

import org.osmdroid.util.GeoPoint

class Road {
    @JvmField var mStatus: Int = STATUS_TECHNICAL_ISSUE
    /** Length in kilometres. */
    @JvmField var mLength: Double = 0.0
    /** Duration in seconds. */
    @JvmField var mDuration: Double = 0.0
    @JvmField var mRouteHigh: ArrayList<GeoPoint> = ArrayList()

    companion object {
        const val STATUS_OK = 0
        const val STATUS_TECHNICAL_ISSUE = 2
    }
}
