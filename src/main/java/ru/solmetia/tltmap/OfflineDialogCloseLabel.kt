package ru.solmetia.tltmap

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

/**
 * Dismiss button of the tile download dialog while no download has started.
 */
internal val OfflineDialogCloseLabel: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.button_close))
}
