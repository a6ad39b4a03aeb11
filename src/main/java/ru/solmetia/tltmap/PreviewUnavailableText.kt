/*
 * Composable lambda that shows the localized text used when a preview cannot be displayed.
 */
package ru.solmetia.tltmap

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

internal val PreviewUnavailableText: @Composable () -> Unit = {
    Text(stringResource(R.string.preview_unavailable))
}
