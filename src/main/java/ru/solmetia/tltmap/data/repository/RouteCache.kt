/*
 * Stores built routes as JSON files in the app's private "route_cache" folder, one file per start
 * point, end point and mode. The file name uses coordinates rounded to thousandths, so nearby
 * points share an entry. put turns a Road's points into latitude/longitude pairs plus length and
 * duration; get rebuilds a Road with status OK from them. Both do their file work on
 * Dispatchers.IO.
 */
package ru.solmetia.tltmap.data.repository

import android.content.Context
import com.google.gson.Gson
import java.io.File
import kotlin.io.readText
import kotlin.io.writeText
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.osmdroid.bonuspack.routing.Road
import org.osmdroid.util.GeoPoint

class RouteCache(private val context: Context) {

    private val gson = Gson()

    private fun getCacheDir(): File {
        val dir = File(context.filesDir, "route_cache")
        // mkdirs runs on every call and its result is ignored; if the folder already exists
        // nothing changes.
        dir.mkdirs()
        return dir
    }

    // Координата с точностью до тысячных для имени файла кэша
    private fun keyR(d: Double): Int = (d * 1000).roundToInt()

    /**
     * Example: a start latitude of 53.50831 becomes 53508. Start and end stay in order, so a
     * reversed trip gets a different file.
     */
    private fun key(start: GeoPoint, end: GeoPoint, mode: String): String {
        val sLat = keyR(start.latitude); val sLon = keyR(start.longitude)
        val eLat = keyR(end.latitude); val eLon = keyR(end.longitude)
        return "${sLat}_${sLon}_${eLat}_${eLon}_$mode"
    }

    suspend fun get(start: GeoPoint, end: GeoPoint, mode: String): Road? {
        return withContext(Dispatchers.IO) {
            val file = File(getCacheDir(), key(start, end, mode) + ".json")
            // A missing file is a plain miss and returns null without parsing.
            if (!file.exists()) return@withContext null

            // A corrupt or malformed file also gives null, so the caller treats it like a miss.
            runCatching {
                val cached = gson.fromJson(file.readText(), CachedRoute::class.java)
                Road().apply {
                    mRouteHigh = ArrayList(cached.points.map { GeoPoint(it[0], it[1]) })
                    mLength = cached.length
                    mDuration = cached.duration
                    // The status is forced to OK because RouteRepository only stores roads whose
                    // status is OK.
                    mStatus = Road.STATUS_OK
                }
            }.getOrNull()
        }
    }

    suspend fun put(start: GeoPoint, end: GeoPoint, mode: String, road: Road): Result<Unit> {
        return withContext(Dispatchers.IO) {
            runCatching {
                val cached = CachedRoute(
                    points = road.mRouteHigh.map { listOf(it.latitude, it.longitude) },
                    length = road.mLength,
                    duration = road.mDuration
                )
                val file = File(getCacheDir(), key(start, end, mode) + ".json")
                // writeText overwrites any earlier entry with the same key.
                file.writeText(gson.toJson(cached))
            }
        }
    }
}
