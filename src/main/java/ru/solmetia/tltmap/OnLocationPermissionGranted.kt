/*
 * Runs once location permission is granted, as a suspending callback that takes a CoroutineScope.
 * It asks the view model for the user's location and shows a short GPS-unavailable toast when none
 * comes back. Otherwise it places the location on the map and stores the shelters returned by
 * placeLocationAndLoadShelters. The Compose state holders it writes are shared with the caller. A
 * pending nearest-route request is consumed through the view model before the route is built.
 */
package ru.solmetia.tltmap

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import kotlinx.coroutines.CoroutineScope
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Marker
import ru.solmetia.tltmap.data.model.ShelterMarkerData
import ru.solmetia.tltmap.ui.map.MapUiState
import ru.solmetia.tltmap.ui.map.MapViewModel

/**
 * Implements the suspend (CoroutineScope) -> Unit function type, so an instance can be passed
 * wherever such a lambda is expected.
 */
internal class OnLocationPermissionGranted(
    private val viewModel: MapViewModel,
    private val context: Context,
    private val mapView: MapView,
    private val gpsLocationSnippet: String,
    private val userLocationTitle: String,
    private val shelterDescription: String,
    private val nearestShelterDescription: String,
    private val nearestShelterTitle: MutableState<String?>,
    private val uiState: State<MapUiState>,
    private val customLocationMarker: MutableState<Marker?>,
    private val currentCenter: MutableState<GeoPoint>,
    private val nearbyShelters: MutableState<List<ShelterMarkerData>>
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val location = viewModel.getUserLocation()
        // With no location, nothing on the map or in the shared state changes; only the toast is
        // shown.
        if (location == null) {
            Toast.makeText(context, context.getString(R.string.error_gps_unavailable), Toast.LENGTH_SHORT).show()
            return
        }

        // Cleared before loading, so the call below receives null for nearestShelterTitle.
        nearestShelterTitle.value = null
        // The result replaces the nearby shelter list; placing the custom marker also moves the
        // stored center to the GPS location.
        nearbyShelters.value = placeLocationAndLoadShelters(
            context = context,
            mapView = mapView,
            location = location,
            locationSnippet = gpsLocationSnippet,
            userLocationTitle = userLocationTitle,
            viewModel = viewModel,
            shelterDescription = shelterDescription,
            previousSelectedTitle = uiState.value.selectedMarker?.title,
            nearestShelterTitle = nearestShelterTitle.value,
            onPlaceCustomMarker = {
                customLocationMarker.value = it
                currentCenter.value = location
            },
            onMarkerClicked = { markerInfo -> viewModel.selectMarker(markerInfo) }
        )

        // uiState is read again after the suspending calls, so the latest value decides.
        if (uiState.value.pendingNearestRoute) {
            viewModel.consumePendingNearestRoute()
            buildRouteToNearestShelter(
                context = context,
                mapView = mapView,
                userLocation = location,
                viewModel = viewModel,
                routeMode = uiState.value.routeMode,
                userLocationTitle = userLocationTitle,
                nearestShelterDescription = nearestShelterDescription,
                setNearestShelterTitle = { nearestShelterTitle.value = it },
                onMarkerClick = { markerInfo -> viewModel.selectMarker(markerInfo) }
            )
        }
    }
}
