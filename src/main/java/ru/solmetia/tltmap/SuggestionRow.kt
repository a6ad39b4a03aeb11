/*
 * Draws one clickable address suggestion followed by a divider. Tapping it launches a coroutine in
 * scope that calls placeLocationAndLoadShelters for the address point, stores the returned
 * shelters, and then resets the search UI. Marker and shelter results flow back through the shared
 * MutableState fields and the view model, so other composables see them. The steps inside the
 * coroutine run in order: clear the old title, place the marker and load shelters, publish the
 * shelters, then clear the selection, the query, the focus and the panel.
 */
package ru.solmetia.tltmap

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Divider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Marker
import ru.solmetia.tltmap.data.model.Address
import ru.solmetia.tltmap.data.model.ShelterMarkerData
import ru.solmetia.tltmap.ui.map.MapViewModel

// Элемент списка найденных адресов: по нажатию ставит точку на карте и загружает ближайшие укрытия
class SuggestionRow(
    private val items: List<Address>,
    private val scope: CoroutineScope,
    private val context: Context,
    private val mapView: MapView,
    private val userLocationTitle: String,
    private val viewModel: MapViewModel,
    private val shelterDescription: String,
    private val focusManager: FocusManager,
    private val nearestShelterTitle: MutableState<String?>,
    private val selectedLocationFallback: String,
    private val customLocationMarker: MutableState<Marker?>,
    private val currentCenter: MutableState<GeoPoint>,
    private val nearbyShelters: MutableState<List<ShelterMarkerData>>,
    private val isSearchExpanded: MutableState<Boolean>
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(lazyItemScope: LazyItemScope, index: Int) {
        // index must be a valid position in items, the same list the lazy list was sized from, or
        // this lookup throws.
        val address = items[index]
        val addressTitle = address.attributes.ADDRESS
        Text(
            text = addressTitle,
            modifier = Modifier
                .fillMaxWidth()
                .clickable {
                    scope.launch {
                        // The previous nearest-shelter title is cleared before the new location is
                        // placed, so a stale title is not shown while loading.
                        nearestShelterTitle.value = null
                        // A blank ADDRESS such as three spaces fails isNotBlank, so
                        // selectedLocationFallback becomes the marker title instead.
                        val shelters = placeLocationAndLoadShelters(
                            context,
                            mapView,
                            GeoPoint(address.geometry.x, address.geometry.y),
                            address.attributes.ADDRESS.takeIf { it.isNotBlank() }
                                ?: selectedLocationFallback,
                            userLocationTitle,
                            viewModel,
                            shelterDescription,
                            null,
                            null,
                            { marker ->
                                customLocationMarker.value = marker
                                // The map center state follows the newly placed marker's position.
                                currentCenter.value = marker.position
                            },
                            { markerInfo -> viewModel.selectMarker(markerInfo) }
                        )
                        // The shelters are published only after the helper returns, replacing the
                        // previous list as a whole.
                        nearbyShelters.value = shelters
                        // The marker selection is cleared after the shelters are set, so the new
                        // location starts with nothing selected.
                        viewModel.selectMarker(null)
                        viewModel.clearSearch()
                        focusManager.clearFocus()
                        // Clearing the query here means the trailing button then shows only its
                        // close form, because a marker is now set.
                        isSearchExpanded.value =
                            false // Автоматически сворачиваем панель после выбора
                    }
                }
                .padding(horizontal = 4.dp, vertical = 12.dp),
            style = MaterialTheme.typography.bodyMedium
        )
        // A divider follows every row, including the last one.
        Divider()
    }
}
