/*
 * Returns a route between two points. It checks RouteCache first; on a miss it asks OSRM through
 * OSRMRoadManager. Only successful roads are saved, so a later call with the same points skips the
 * network.
 */
package ru.solmetia.tltmap.data.repository

import android.content.Context
import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.osmdroid.bonuspack.routing.OSRMRoadManager
import org.osmdroid.bonuspack.routing.Road
import org.osmdroid.util.GeoPoint

class RouteRepository(
    private val context: Context
) {
    private val cache = RouteCache(context)

    suspend fun buildRoute(
        start: GeoPoint,
        end: GeoPoint,
        mode: String
    ): Road? {
        // 1. Пробуем взять из кэша
        cache.get(start, end, mode)?.let {
            return it
        }

        // 2. Если нет в кэше — строим через OSRM
        return withContext(Dispatchers.IO) {
            try {
                val roadManager = OSRMRoadManager(context, "OsmDroid")
                // The same mode string is part of the cache key, so each mode is cached
                // separately.
                roadManager.setMean(mode)
                val road = roadManager.getRoad(arrayListOf(start, end))

                if (road == null) {
                    return@withContext null
                }

                // Roads that are not OK still go back to the caller but are not cached, so a later
                // call tries again.
                if (road.mStatus == Road.STATUS_OK) {
                    // The Result from put is ignored, so a failed write does not change the
                    // returned road.
                    cache.put(start, end, mode, road)
                }

                road
            } catch (e: Exception) {
                // Any exception is logged and turned into null, the same as a null road.
                Log.e("RouteBuilder", "Ошибка при построении маршрута", e)
                null
            }
        }
    }
}
