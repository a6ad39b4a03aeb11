/*
 * Renders the trailing icon of the search field as a composable lambda, choosing its form from the
 * current query and the custom location marker. A non-empty query shows a clear button. Otherwise,
 * a placed marker shows a close button. With neither, nothing is drawn. Both states are read
 * during composition, so a change to either recomposes the button.
 */
package ru.solmetia.tltmap

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusManager
import org.osmdroid.views.overlay.Marker
import ru.solmetia.tltmap.ui.map.MapUiState
import ru.solmetia.tltmap.ui.map.MapViewModel

// Кнопка очистки строки поиска или сворачивания панели поиска
internal class SearchTrailingButton(
    private val uiState: State<MapUiState>,
    private val viewModel: MapViewModel,
    private val focusManager: FocusManager,
    private val customLocationMarker: MutableState<Marker?>,
    private val isSearchExpanded: MutableState<Boolean>
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The query check comes first, so a clear button takes priority over the close button
        // while any text is typed.
        if (uiState.value.query.isNotEmpty()) {
            IconButton(
                onClick = {
                    viewModel.clearSearch()
                    focusManager.clearFocus()
                    // Если маркер выбран, сворачиваем поиск
                    if (customLocationMarker.value != null) {
                        // With no marker placed, the panel stays open after clearing, because
                        // there is nothing behind it to show.
                        isSearchExpanded.value = false
                    }
                },
                content = { Icon(Icons.Default.Clear, contentDescription = null) }
            )
        } else if (customLocationMarker.value != null) {
            // When the query is already empty, this button only drops focus and collapses the
            // panel; the search state is left as is.
            IconButton(
                onClick = {
                    focusManager.clearFocus()
                    isSearchExpanded.value = false
                },
                content = { Icon(Icons.Default.Close, contentDescription = null) }
            )
        }
    }
}
