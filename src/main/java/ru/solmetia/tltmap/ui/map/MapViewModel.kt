/*
 * Holds the map screen's state as one immutable MapUiState in a StateFlow, and changes it only
 * through copy-on-update calls. initialize sets the onboarding flag, loads the address and
 * shelter-size data, and then either marks the tiles as already cached or starts the tile
 * download. The download reports its progress into the state and into a notification. The address
 * search filters the loaded addresses in memory. The other methods toggle flags for the UI or pass
 * calls on to the location, shelter and route repositories.
 */
package ru.solmetia.tltmap.ui.map

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import org.osmdroid.bonuspack.routing.Road
import org.osmdroid.util.BoundingBox
import org.osmdroid.util.GeoPoint
import ru.solmetia.tltmap.data.model.Address
import ru.solmetia.tltmap.data.model.MarkerInfo
import ru.solmetia.tltmap.data.model.ShelterMarkerData
import ru.solmetia.tltmap.data.repository.LocationRepository
import ru.solmetia.tltmap.data.repository.MapTilePreloader
import ru.solmetia.tltmap.data.repository.RouteRepository
import ru.solmetia.tltmap.data.repository.ShelterRepository
import ru.solmetia.tltmap.data.repository.TileDownloadNotification

class MapViewModel(
    private val shelterRepository: ShelterRepository,
    private val locationRepository: LocationRepository,
    private val routeRepository: RouteRepository,
    private val tilePreloader: MapTilePreloader,
    private val tileNotification: TileDownloadNotification,
) : ViewModel() {

    // ── Стейт ─────────────────────────────────────────────────────────────────

    private val _uiState = MutableStateFlow(MapUiState())
    /**
     * The UI reads only this view; every change goes through _uiState.update, so each write builds
     * on the latest snapshot.
     */
    val uiState: StateFlow<MapUiState> = _uiState.asStateFlow()

    // ── Внутренности ──────────────────────────────────────────────────────────

    private var addresses: List<Address> = emptyList()
    /**
     * Keeps the last search coroutine so that a newer query can cancel it.
     */
    private var searchJob: Job? = null

    // ──────────────────────────────────────────────────────────────────────────
    // 1. ЗАГРУЗКА ДАННЫХ
    // ──────────────────────────────────────────────────────────────────────────

    fun initialize(firstLaunch: Boolean) {
        // Set at once, before any loading, so the onboarding visibility does not wait on the
        // coroutine below.
        _uiState.update { it.copy(showOnboarding = firstLaunch) }

        viewModelScope.launch {
            // Each load is wrapped on its own, so a failed address load still lets the size map
            // load, and addresses then stays empty.
            runCatching { shelterRepository.loadAddresses() }
                .onSuccess { addresses = it }

            runCatching { shelterRepository.getShelterSizeMap() }
                .onSuccess { map -> _uiState.update { it.copy(shelterSizes = map) } }
        }

        // With tiles already cached, the status jumps straight to DONE and no download or
        // notification runs.
        if (tilePreloader.isCached()) {
            _uiState.update { it.copy(tileDownloadStatus = TileDownloadStatus.DONE) }
        } else {
            startTileDownload()
        }
    }

    // ──────────────────────────────────────────────────────────────────────────
    // 2. ЗАГРУЗКА ПЛИТОК OSM
    // ──────────────────────────────────────────────────────────────────────────

    fun startTileDownload() {
        // Ignores repeat calls while the state already shows a download in progress.
        if (_uiState.value.tileDownloadStatus == TileDownloadStatus.DOWNLOADING) return
        viewModelScope.launch {
            val total = tilePreloader.countTiles()
            _uiState.update { it.copy(tileDownloadStatus = TileDownloadStatus.DOWNLOADING, downloadProgress = 0f) }

            // Уведомление обновляется не чаще, чем раз в 5 %
            var lastNotified = -1
            tilePreloader.preload { done, _ ->
                val progress = done.toFloat() / total
                _uiState.update { it.copy(downloadProgress = progress) }

                val pct = (progress * 100).toInt()
                // Throttles notifications to 5-point steps. Starting from -1, the first
                // notification fires at 4%. With 200 tiles that is done=8; lastNotified becomes 4,
                // and the next one fires at 9% (done=18).
                if (pct >= lastNotified + 5) {
                    tileNotification.showProgress(done, total)
                    lastNotified = pct
                }
            }

            // Runs only after preload returns, so DONE and the completion notification follow the
            // last progress callback.
            _uiState.update { it.copy(tileDownloadStatus = TileDownloadStatus.DONE) }
            tileNotification.showComplete()
        }
    }

    // ──────────────────────────────────────────────────────────────────────────
    // 3. ДИАЛОГ ЗАГРУЗКИ ТАЙЛОВ
    // ──────────────────────────────────────────────────────────────────────────

    fun openDownloadDialog() = _uiState.update { it.copy(showDownloadDialog = true) }
    fun closeDownloadDialog() = _uiState.update { it.copy(showDownloadDialog = false) }
    fun openEasterEgg()       = _uiState.update { it.copy(showEasterEgg = true) }
    fun dismissEasterEgg()    = _uiState.update { it.copy(showEasterEgg = false) }

    // ──────────────────────────────────────────────────────────────────────────
    // 4. ПОИСК ПО АДРЕСАМ
    // ──────────────────────────────────────────────────────────────────────────

    fun onSearchChanged(query: String) {
        _uiState.update { it.copy(query = query) }
        // Cancels a search for an earlier query that has not finished yet, so its results cannot
        // overwrite the newer ones.
        searchJob?.cancel()

        searchJob = viewModelScope.launch {
            _uiState.update { it.copy(isSearching = true) }
            // Case-insensitive substring match. An empty query matches every address, and if
            // addresses have not loaded yet, the result is empty.
            val found = addresses.filter { it.attributes.ADDRESS.contains(query, ignoreCase = true) }
            _uiState.update { it.copy(suggestions = found, isSearching = false) }
        }
    }

    fun clearSearch() {
        // Resets the query and suggestions together, so the UI never shows suggestions for a query
        // that was cleared.
        _uiState.update { it.copy(query = "", suggestions = emptyList(), isSearching = false) }
    }

    // ──────────────────────────────────────────────────────────────────────────
    // 5. УПРАВЛЕНИЕ МАРКЕРОМ И ЖИВЫМ СОСТОЯНИЕМ
    // ──────────────────────────────────────────────────────────────────────────

    fun selectMarker(markerInfo: MarkerInfo?) = _uiState.update { it.copy(selectedMarker = markerInfo) }
    fun setRouteLoading(isLoading: Boolean) = _uiState.update { it.copy(isRouteLoading = isLoading) }
    fun setRouteBuilt(routeBuilt: Boolean)  = _uiState.update { it.copy(routeBuilt = routeBuilt) }
    fun setRouteMode(mode: String)          = _uiState.update { it.copy(routeMode = mode) }

    /**
     * Sets a one-shot request flag; the consumer clears it with consumePendingNearestRoute after
     * acting on it.
     */
    fun requestPendingNearestRoute() = _uiState.update { it.copy(pendingNearestRoute = true) }
    fun consumePendingNearestRoute() = _uiState.update { it.copy(pendingNearestRoute = false) }
    fun dismissOnboarding()          = _uiState.update { it.copy(showOnboarding = false) }

    // ──────────────────────────────────────────────────────────────────────────
    // 6. ДЕЛЕГИРОВАНИЕ В РЕПОЗИТОРИИ
    // ──────────────────────────────────────────────────────────────────────────

    suspend fun getUserLocation(): GeoPoint? =
        runCatching { locationRepository.getLastKnownLocation() }.getOrNull()

    suspend fun getNearbyShelters(
        center: GeoPoint,
        mapBounds: BoundingBox,
        radiusKm: Double,
    ): List<ShelterMarkerData> =
        runCatching {
            shelterRepository.findNearbyShelters(center, mapBounds, radiusKm)
        }.getOrElse { emptyList() }

    /**
     * Unlike the other delegates, this one does not catch anything, so exceptions from the route
     * repository reach the caller.
     */
    suspend fun buildRoute(start: GeoPoint, end: GeoPoint, mode: String): Road? =
        routeRepository.buildRoute(start, end, mode)
}
