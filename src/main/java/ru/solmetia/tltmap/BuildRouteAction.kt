/*
 * Builds a route either to a marker the user picked or, when none is picked, to the nearest
 * shelter from the user's position, and reports the outcome with toasts. When no marker is picked,
 * it first reuses a user-location marker already on the map; otherwise it fetches a location,
 * places it, loads nearby shelters and routes from there. If location permission is missing, it
 * flags a pending nearest-shelter route in the view model and opens the permission request
 * instead. Results go back to the caller through the MutableState fields and view model calls.
 */
package ru.solmetia.tltmap

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.widget.Toast
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.core.content.ContextCompat
import kotlinx.coroutines.CoroutineScope
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Marker
import ru.solmetia.tltmap.data.model.MarkerInfo
import ru.solmetia.tltmap.data.model.ShelterMarkerData
import ru.solmetia.tltmap.ui.map.MapUiState
import ru.solmetia.tltmap.ui.map.MapViewModel

/**
 * Holds a snapshot of the selected marker plus the caller's Compose state holders; the
 * MutableState fields are written here so the surrounding UI sees the new center, placed marker,
 * shelter list and nearest-shelter title.
 */
internal class BuildRouteAction(
    private val selectedMarker: MarkerInfo?,
    private val mapView: MapView,
    private val viewModel: MapViewModel,
    private val context: Context,
    private val userLocationTitle: String,
    private val nearestShelterDescription: String,
    private val gpsLocationSnippet: String,
    private val shelterDescription: String,
    private val locationPermissionLauncher: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>,
    private val currentCenter: MutableState<GeoPoint>,
    private val nearestShelterTitle: MutableState<String?>,
    private val uiState: State<MapUiState>,
    private val customLocationMarker: MutableState<Marker?>,
    private val nearbyShelters: MutableState<List<ShelterMarkerData>>
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // A null selection means "route to nearest shelter"; any non-null selection routes to that
        // specific marker instead.
        if (selectedMarker == null) {
            // The user's position is taken from the marker already placed on the map, if any
            val gpsMarker = mapView.overlays.filterIsInstance<Marker>()
                .firstOrNull { it.title == userLocationTitle }
            val gpsLocation = gpsMarker?.position

            // An existing user-location marker skips the location lookup and the shelter reload,
            // so the nearby shelter list is left as it was.
            if (gpsLocation != null) {
                buildRouteToNearestShelter(
                    context,
                    mapView,
                    gpsLocation,
                    viewModel,
                    uiState.value.routeMode,
                    userLocationTitle,
                    nearestShelterDescription,
                    { nearestShelterTitle.value = it },
                    { viewModel.selectMarker(it) }
                )
            } else {
                // Either fine or coarse permission is enough to try getUserLocation; only when
                // both are missing is the user asked.
                val hasPermission = ContextCompat.checkSelfPermission(
                    context,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(
                        context,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                    ) == PackageManager.PERMISSION_GRANTED

                if (hasPermission) {
                    val location = viewModel.getUserLocation()
                    if (location != null) {
                        // Cleared before the call below, so placeLocationAndLoadShelters always
                        // receives null for nearestShelterTitle on this path.
                        nearestShelterTitle.value = null
                        val shelters = placeLocationAndLoadShelters(
                            context = context,
                            mapView = mapView,
                            location = location,
                            locationSnippet = gpsLocationSnippet,
                            userLocationTitle = userLocationTitle,
                            viewModel = viewModel,
                            shelterDescription = shelterDescription,
                            previousSelectedTitle = uiState.value.selectedMarker?.title,
                            nearestShelterTitle = nearestShelterTitle.value,
                            onPlaceCustomMarker = { placedMarker ->
                                customLocationMarker.value = placedMarker
                                currentCenter.value = location
                            },
                            onMarkerClicked = { viewModel.selectMarker(it) }
                        )
                        // Published so the caller can show the freshly loaded shelters; this
                        // happens before routing, so the list is set even if routing later fails.
                        nearbyShelters.value = shelters

                        // Routes from the freshly fetched location rather than from a map marker,
                        // so it does not depend on placeLocationAndLoadShelters having added the
                        // user-location marker.
                        buildRouteToNearestShelter(
                            context,
                            mapView,
                            location,
                            viewModel,
                            uiState.value.routeMode,
                            userLocationTitle,
                            nearestShelterDescription,
                            { nearestShelterTitle.value = it },
                            { viewModel.selectMarker(it) }
                        )
                    } else {
                        // Permission is granted but no fix is available; nothing is placed or
                        // routed and no pending request is recorded.
                        Toast.makeText(
                            context,
                            context.getString(R.string.error_gps_unavailable),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                } else {
                    // The route is built once the permission result arrives
                    viewModel.requestPendingNearestRoute()
                    // Both permissions are requested together, so the user may grant only coarse
                    // access and still pass the check above next time.
                    locationPermissionLauncher.launch(
                        arrayOf(
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION
                        )
                    )
                }
            }
        } else {
            // With no user-location marker on the map, the route starts from the current map
            // center, for example wherever the user last panned to.
            val startPoint = mapView.overlays.filterIsInstance<Marker>()
                .firstOrNull { it.title == userLocationTitle }?.position
                ?: currentCenter.value
            // The end point is the first overlay Marker whose title equals the selection's title;
            // with duplicate titles the earliest overlay wins.
            val endPoint = mapView.overlays.filterIsInstance<Marker>()
                .firstOrNull { it.title == selectedMarker.title }?.position

            // If the selected marker is not among the overlays, the method returns without any
            // toast and without touching the loading flag.
            if (endPoint != null) {
                // Clears the nearest-shelter highlight because this route targets the chosen
                // marker instead.
                nearestShelterTitle.value = null
                // The camera is fitted to both ends before the network call, so the user sees the
                // area while the route loads.
                focusOnPoints(mapView, listOf(startPoint, endPoint))
                viewModel.setRouteLoading(true)
                try {
                    val road = viewModel.buildRoute(startPoint, endPoint, uiState.value.routeMode)
                    // A null road only shows the failure toast; setRouteBuilt is not called, so
                    // the previous built flag stays as it was.
                    if (road != null) {
                        showRoute(mapView, road)
                        viewModel.setRouteBuilt(true)
                        Toast.makeText(
                            context,
                            context.getString(R.string.toast_route_built),
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        Toast.makeText(
                            context,
                            context.getString(R.string.toast_route_failed),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                } finally {
                    // Runs in finally so the loading spinner is cleared even if buildRoute throws
                    // or the coroutine is cancelled.
                    viewModel.setRouteLoading(false)
                }
            }
        }
    }
}
