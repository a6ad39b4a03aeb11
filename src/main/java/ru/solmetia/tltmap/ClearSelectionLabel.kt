/*
 * Composable lambda with a RowScope receiver, so it fits Row-scoped slots such as button content
 * and shows the localized clear-selection text.
 */
package ru.solmetia.tltmap

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

internal val ClearSelectionLabel: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.button_clear_selection))
}
