package ru.solmetia.tltmap

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

/**
 * Label of the walking route mode button.
 */
internal val FootModeLabel: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.route_mode_foot))
}
