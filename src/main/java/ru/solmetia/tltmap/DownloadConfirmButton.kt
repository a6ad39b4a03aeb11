/*
 * Renders the confirm slot of the offline tile download dialog, choosing its button from the tile
 * download status in uiState.
 */
package ru.solmetia.tltmap

import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.res.stringResource
import ru.solmetia.tltmap.ui.map.MapUiState
import ru.solmetia.tltmap.ui.map.MapViewModel
import ru.solmetia.tltmap.ui.map.TileDownloadStatus

internal class DownloadConfirmButton(
    private val uiState: State<MapUiState>,
    private val viewModel: MapViewModel
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        // Only IDLE offers starting a download; every other status shows a close button, so once
        // the status leaves IDLE this slot cannot start a second download.
        if (uiState.value.tileDownloadStatus == TileDownloadStatus.IDLE) {
            Button(onClick = { viewModel.startTileDownload() }) {
                Text(stringResource(R.string.offline_dialog_button_download))
            }
        } else {
            TextButton(onClick = { viewModel.closeDownloadDialog() }) {
                Text(stringResource(R.string.button_close))
            }
        }
    }
}
