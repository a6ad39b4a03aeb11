/*
 * Checks RouteCache against the app's files directory: a stored road comes back for points that
 * round to the same thousandth of a degree in the same mode, and any other point, another mode or
 * an unreadable file gives null.
 */
package ru.solmetia.tltmap.data.repository

import androidx.test.core.app.ApplicationProvider
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.osmdroid.bonuspack.routing.Road
import org.osmdroid.util.GeoPoint
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RouteCacheTest {
    private val context = ApplicationProvider.getApplicationContext<android.content.Context>()
    private val cache = RouteCache(context)
    private val start = GeoPoint(53.5123, 49.2921)
    private val end = GeoPoint(53.5231, 49.2798)

    @Test
    fun pointsWithinAThousandthOfADegreeShareTheRouteOfTheirMode() = runBlocking {
        val road = Road().apply {
            mRouteHigh = arrayListOf(start, GeoPoint(53.5180, 49.2850), end)
            mLength = 1.25
            mDuration = 112.5
        }
        cache.put(start, end, "car", road).getOrThrow()

        // 53.5118 and 49.2924 round to 53.512 and 49.292, the same values as start, so the stored
        // road is found.
        val restored = cache.get(GeoPoint(53.5118, 49.2924), end, "car")!!
        assertEquals(road.mRouteHigh, restored.mRouteHigh)
        assertEquals(1.25, restored.mLength, 0.0)
        assertEquals(112.5, restored.mDuration, 0.0)
        // The status comes back as OK, although a new Road starts with the technical-issue status.
        assertEquals(Road.STATUS_OK, restored.mStatus)

        // 53.5133 rounds to 53.513, one thousandth away from start, so the lookup misses.
        assertNull(cache.get(GeoPoint(53.5133, 49.2921), end, "car"))
        assertNull(cache.get(start, end, "foot"))
        // The file name shows the key: 49.2798 is stored as 49280, so coordinates are rounded, not
        // cut. Overwriting the file with broken JSON makes get return null instead of throwing.
        File(context.filesDir, "route_cache/53512_49292_53523_49280_car.json").writeText("{")
        assertNull(cache.get(start, end, "car"))
    }
}
