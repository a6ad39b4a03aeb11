/*
 * Holds everything the map screen draws from as one immutable value; every field has a default, so
 * a fresh screen starts with no onboarding, search, selection, download or route, and with car as
 * the route mode.
 */
package ru.solmetia.tltmap.ui.map

import org.osmdroid.bonuspack.routing.OSRMRoadManager
import ru.solmetia.tltmap.data.model.Address
import ru.solmetia.tltmap.data.model.MarkerInfo

data class MapUiState(
    val showOnboarding: Boolean = false,
    val shelterSizes: Map<String, String?> = emptyMap(),
    val tileDownloadStatus: TileDownloadStatus = TileDownloadStatus.IDLE,
    val downloadProgress: Float = 0f,
    val showDownloadDialog: Boolean = false,
    val showEasterEgg: Boolean = false,
    val query: String = "",
    val suggestions: List<Address> = emptyList(),
    val isSearching: Boolean = false,
    val selectedMarker: MarkerInfo? = null,
    val isRouteLoading: Boolean = false,
    val routeBuilt: Boolean = false,
    val routeMode: String = OSRMRoadManager.MEAN_BY_CAR,
    val pendingNearestRoute: Boolean = false,
)
