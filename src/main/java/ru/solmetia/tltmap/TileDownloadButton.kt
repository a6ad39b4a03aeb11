/*
 * Renders the offline-map download button as a composable lambda over a card's ColumnScope.
 * Clicking always asks the view model to open the download dialog. The content inside follows the
 * tile download status held in the UI state.
 */
package ru.solmetia.tltmap

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.CloudDownload
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import ru.solmetia.tltmap.ui.map.MapUiState
import ru.solmetia.tltmap.ui.map.MapViewModel
import ru.solmetia.tltmap.ui.map.TileDownloadStatus

internal class TileDownloadButton(
    private val viewModel: MapViewModel,
    private val uiState: State<MapUiState>
) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(cardScope: ColumnScope) = IconButton(
        onClick = { viewModel.openDownloadDialog() },
        modifier = Modifier
            .size(50.dp)
            .padding(4.dp)
    ) {
        Box(contentAlignment = Alignment.Center) {
            // Reading uiState.value during composition makes the button recompose whenever the
            // status or progress changes.
            when (uiState.value.tileDownloadStatus) {
                // The content descriptions are hard-coded accessibility labels, not string
                // resources.
                TileDownloadStatus.IDLE ->
                    Icon(
                        Icons.Default.CloudDownload,
                        contentDescription = "Загрузить карту офлайн",
                        modifier = Modifier.size(22.dp)
                    )

                TileDownloadStatus.DOWNLOADING -> {
                    // The progress is a fraction, drawn from an empty ring at 0 to a full ring at
                    // 1.
                    CircularProgressIndicator(
                        progress = uiState.value.downloadProgress,
                        modifier = Modifier.size(26.dp),
                        strokeWidth = 3.dp
                    )
                    // The percent label is truncated, not rounded: a progress of 0.426 becomes
                    // 42.6 and shows "42". The centered Box draws this label on top of the ring.
                    Text(
                        text = ((uiState.value.downloadProgress) * 100).toInt()
                            .toString(),
                        style = MaterialTheme.typography.labelSmall,
                        fontSize = 8.sp,
                        fontWeight = FontWeight.Bold
                    )
                }

                // Only the finished state tints its icon with the theme's primary color; the idle
                // icon keeps the default tint.
                TileDownloadStatus.DONE ->
                    Icon(
                        Icons.Default.CheckCircle,
                        contentDescription = "Карта загружена",
                        tint = MaterialTheme.colorScheme.primary,
                        modifier = Modifier.size(22.dp)
                    )
            }
        }
    }
}
