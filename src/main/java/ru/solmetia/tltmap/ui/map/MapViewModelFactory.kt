/*
 * Builds the map screen's ViewModel from the five dependencies it is given, so MapViewModel can
 * receive them through its constructor.
 */
package ru.solmetia.tltmap.ui.map

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import ru.solmetia.tltmap.data.repository.LocationRepository
import ru.solmetia.tltmap.data.repository.MapTilePreloader
import ru.solmetia.tltmap.data.repository.RouteRepository
import ru.solmetia.tltmap.data.repository.ShelterRepository
import ru.solmetia.tltmap.data.repository.TileDownloadNotification

class MapViewModelFactory(
    private val shelterRepository: ShelterRepository,
    private val locationRepository: LocationRepository,
    private val routeRepository: RouteRepository,
    private val tilePreloader: MapTilePreloader,
    private val tileNotification: TileDownloadNotification,
) : ViewModelProvider.Factory {

    /**
     * modelClass is not looked at: each call returns a new MapViewModel built from the same
     * dependencies.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = MapViewModel(
        shelterRepository, locationRepository, routeRepository, tilePreloader, tileNotification
    ) as T
}
