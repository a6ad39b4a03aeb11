package ru.solmetia.tltmap

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

/**
 * Title of the tile download dialog.
 */
internal val OfflineDialogTitle: @Composable () -> Unit = {
    Text(stringResource(R.string.offline_dialog_title))
}
