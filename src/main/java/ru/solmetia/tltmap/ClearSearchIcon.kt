/*
 * Composable lambda that draws the default Material clear icon, with a localized content
 * description so screen readers announce the clear action.
 */
package ru.solmetia.tltmap

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

internal val ClearSearchIcon: @Composable () -> Unit = {
    Icon(
        Icons.Default.Clear,
        contentDescription = stringResource(R.string.cd_clear)
    )
}
