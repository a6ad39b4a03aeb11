/*
 * Reads two bundled JSON assets, one of addresses and one of shelters, and parses each with Gson
 * on the IO dispatcher. Each parsed list is kept in a field for the life of the instance.
 * findNearbyShelters and getShelterSizeMap both go through loadShelters, so only the first call
 * reads the asset and later calls reuse the cached list. Both derived results use the address with
 * trailing whitespace trimmed.
 */
package ru.solmetia.tltmap.data.repository

import android.content.Context
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.osmdroid.util.BoundingBox
import org.osmdroid.util.GeoPoint
import ru.solmetia.tltmap.data.model.Address
import ru.solmetia.tltmap.data.model.AddressFeature
import ru.solmetia.tltmap.data.model.AddressResponse
import ru.solmetia.tltmap.data.model.ShelterMarkerData
import ru.solmetia.tltmap.data.model.ShelterResponse

class ShelterRepository(private val context: Context) {
    private val gson = Gson()
    private var addressesCache: List<Address>? = null
    private var sheltersCache: List<AddressFeature>? = null

    suspend fun loadAddresses(): List<Address> = withContext(Dispatchers.IO) {
        // A null cache means the asset has not been parsed yet. The parsed list is stored through
        // also, so later calls return it without opening the file again.
        addressesCache ?: run {
            val json = context.assets.open("json/adresses.json")
                .bufferedReader().use { it.readText() }
            gson.fromJson(json, AddressResponse::class.java).features.also {
                addressesCache = it
            }
        }
    }

    suspend fun loadShelters(): List<AddressFeature> = withContext(Dispatchers.IO) {
        sheltersCache ?: run {
            val json = context.assets.open("json/new_bunkers.json")
                .bufferedReader().use { it.readText() }
            gson.fromJson(json, ShelterResponse::class.java).features.also {
                sheltersCache = it
            }
        }
    }

    suspend fun findNearbyShelters(
        center: GeoPoint,
        mapBounds: BoundingBox,
        radiusKm: Double
    ): List<ShelterMarkerData> {
        val shelters = loadShelters()
        return shelters.mapNotNull { feature ->
            val point = GeoPoint(feature.geometry.x, feature.geometry.y)
            // The bounds check runs first, so the distance is only computed for points on the
            // visible map; a shelter must pass both tests to be kept.
            if (mapBounds.contains(point) && center.calculateDistanceKm(point) <= radiusKm) {
                // Title and snippet are the same trimmed address, so they match the keys produced
                // by getShelterSizeMap.
                ShelterMarkerData(
                    title = feature.attributes.address.trimEnd(),
                    snippet = feature.attributes.address.trimEnd(),
                    latitude = point.latitude,
                    longitude = point.longitude
                )
            } else null
        }
    }

    suspend fun getShelterSizeMap(): Map<String, String?> {
        // If two shelters share a trimmed address, the later one's size wins; the size value may
        // be null.
        return loadShelters().associate {
            it.attributes.address.trimEnd() to it.attributes.size
        }
    }
}
