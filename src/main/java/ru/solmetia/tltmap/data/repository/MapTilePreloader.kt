package ru.solmetia.tltmap.data.repository

import android.content.Context
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.osmdroid.config.Configuration
import org.osmdroid.tileprovider.cachemanager.CacheManager
import org.osmdroid.tileprovider.modules.SqlTileWriter
import org.osmdroid.tileprovider.tilesource.XYTileSource
import org.osmdroid.util.BoundingBox

/**
 * Downloads every tile of the city area into osmdroid's own tile cache, so the map works offline.
 */
class MapTilePreloader(private val context: Context) {

    private val writer by lazy { SqlTileWriter() }
    /**
     * Computed once and shared, so isCached, countTiles and preload all see the same tiles for
     * zooms 10 through 14.
     */
    private val tiles by lazy { CacheManager.getTilesCoverage(CITY_AREA, MIN_ZOOM, MAX_ZOOM) }

    /**
     * True only when every tile is stored; one missing tile makes the area count as not cached.
     */
    fun isCached(): Boolean = tiles.all { writer.exists(tileSource, it) }

    fun countTiles(): Int = tiles.size

    /**
     * Reports each tile as done, in the caller's context, whether it was downloaded, already cached
     * or failed; a failed tile is skipped and fetched again by the next preload.
     */
    suspend fun preload(onProgress: (done: Int, total: Int) -> Unit) {
        tiles.forEachIndexed { i, tile ->
            withContext(Dispatchers.IO) {
                // Stored tiles are skipped, so a rerun after an interruption or failure fetches
                // only what is missing.
                if (!writer.exists(tileSource, tile)) runCatching {
                    val connection = URL(tileSource.getTileURLString(tile)).openConnection()
                    // OpenStreetMap's tile policy requires an identifying User-Agent, so
                    // osmdroid's configured value is sent.
                    connection.setRequestProperty("User-Agent", Configuration.getInstance().userAgentValue)
                    connection.getInputStream().use { writer.saveFile(tileSource, tile, it, null) }
                }
            }
            // Counts from 1, so the last call is (total, total).
            onProgress(i + 1, tiles.size)
        }
    }

    companion object {
        const val MIN_ZOOM = 10
        const val MAX_ZOOM = 14

        // Тольятти: от Автозаводского района на западе до Комсомольского на востоке
        val CITY_AREA = BoundingBox(53.58, 49.60, 53.46, 49.20)

        /**
         * The one tile source of the map and the preloader; the tltmap.tiles setting points it at
         * another tile server.
         */
        val tileSource = XYTileSource(
            "Mapnik", 0, 19, 256, ".png",
            arrayOf(System.getProperty("tltmap.tiles", "https://tile.openstreetmap.org/"))
        )
    }
}
