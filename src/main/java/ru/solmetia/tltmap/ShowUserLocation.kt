/*
 * Runs as a suspend action that asks the view model for the user's location and shows a short
 * error toast when none is available. Otherwise it hands the point to
 * placeLocationAndLoadShelters. The callbacks either store the placed marker and move the stored
 * center to the point, or select a marker in the view model. The list that call returns replaces
 * the nearby shelters state.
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

internal class ShowUserLocation(
    private val viewModel: MapViewModel,
    private val context: Context,
    private val mapView: MapView,
    private val gpsLocationSnippet: String,
    private val userLocationTitle: String,
    private val shelterDescription: String,
    private val nearestShelterTitle: MutableState<String?>,
    private val uiState: State<MapUiState>,
    private val customLocationMarker: MutableState<Marker?>,
    private val currentCenter: MutableState<GeoPoint>,
    private val nearbyShelters: MutableState<List<ShelterMarkerData>>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val point = viewModel.getUserLocation()
        if (point == null) {
            Toast.makeText(
                context,
                context.getString(R.string.error_gps_unavailable),
                Toast.LENGTH_SHORT
            ).show()
            // Nothing else changes on this path, so the earlier marker, center and shelter list
            // stay as they were.
            return
        }

        // Reset the previously found nearest shelter before reloading
        nearestShelterTitle.value = null

        // The selected marker's title is captured before reloading; it is null when nothing is
        // selected.
        val selectedTitle = uiState.value.selectedMarker?.title

        // This is read right after the reset above, so the value passed on is null here.
        val nearestTitle = nearestShelterTitle.value
        val markers = placeLocationAndLoadShelters(
            context,
            mapView,
            point,
            gpsLocationSnippet,
            userLocationTitle,
            viewModel,
            shelterDescription,
            selectedTitle,
            nearestTitle,
            {
                // The center is updated in the same callback that stores the marker, so both state
                // changes happen together.
                customLocationMarker.value = it
                currentCenter.value = point
            },
            { viewModel.selectMarker(it) }
        )

        nearbyShelters.value = markers
    }
}
