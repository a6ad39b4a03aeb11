/*
 * Draws the inside of the route button row, switching between a small white spinner with a
 * "building route" label and a navigation icon with a target-specific label. The loading state is
 * read from uiState on each recomposition, while the selected marker is fixed when the instance is
 * created.
 */
package ru.solmetia.tltmap

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Navigation
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import ru.solmetia.tltmap.data.model.MarkerInfo
import ru.solmetia.tltmap.ui.map.MapUiState

internal class RouteButtonContent(
    private val selectedMarker: MarkerInfo?,
    private val uiState: State<MapUiState>
) : @Composable (RowScope) -> Unit {

    @Composable
    override fun invoke(rowScope: RowScope) {
        // The flag comes from uiState, so the spinner shows for as long as the view model reports
        // a route in progress, regardless of which target is being routed to.
        if (uiState.value.isRouteLoading) {
            CircularProgressIndicator(
                modifier = Modifier.size(20.dp),
                color = Color.White,
                strokeWidth = 2.dp
            )
            Spacer(modifier = Modifier.width(8.dp))
            Text(stringResource(R.string.button_building_route))
        } else {
            Icon(Icons.Default.Navigation, contentDescription = null, modifier = Modifier.size(18.dp))
            Spacer(modifier = Modifier.width(8.dp))
            Text(
                if (selectedMarker != null) {
                    stringResource(R.string.button_route_to_selected)
                } else {
                    stringResource(R.string.button_route_to_nearest)
                }
            )
        }
    }
}
