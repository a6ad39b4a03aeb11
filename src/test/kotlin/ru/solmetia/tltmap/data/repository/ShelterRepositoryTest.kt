/*
 * Checks that findNearbyShelters keeps only shelters inside both the given box and the radius
 * around one centre, and that getShelterSizeMap gives a size text per address, with none for an
 * address that has no size.
 */
package ru.solmetia.tltmap.data.repository

import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.osmdroid.util.BoundingBox
import org.osmdroid.util.GeoPoint
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ShelterRepositoryTest {
    private val repository = ShelterRepository(ApplicationProvider.getApplicationContext())
    private val center = GeoPoint(53.5262, 49.2920)

    private fun titles(bounds: BoundingBox, radiusKm: Double) =
        runBlocking { repository.findNearbyShelters(center, bounds, radiusKm) }.map { it.title }.toSet()

    @Test
    fun nearbySheltersLieInsideBothTheBoundsAndTheRadius() {
        val district = setOf("ул. Юбилейная, 29", "ул. Юбилейная, 33", "ул. 40 лет Победы, 30")
        // The whole city area with a 2 km radius gives the local district plus two shelters to the
        // west.
        assertEquals(district + setOf("ул. Революционная, 48", "Степана Разина пр-т, 40"), titles(MapTilePreloader.CITY_AREA, 2.0))
        // Shrinking the radius to 0.5 km leaves only the two nearest shelters.
        assertEquals(setOf("ул. Юбилейная, 29", "ул. Юбилейная, 33"), titles(MapTilePreloader.CITY_AREA, 0.5))
        // Moving the box's western edge to 49.29 drops the two western shelters, even though they
        // lie within 2 km, so the box limits the result too.
        assertEquals(district, titles(BoundingBox(53.58, 49.60, 53.46, 49.29), 2.0))

        val sizes = runBlocking { repository.getShelterSizeMap() }
        assertEquals("150", sizes["ул. Юбилейная, 29"])
        assertNull(sizes["ул. Ленинградская, 22"])
    }
}
