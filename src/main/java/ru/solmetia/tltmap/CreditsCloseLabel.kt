package ru.solmetia.tltmap

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

/**
 * Close button of the credits dialog.
 */
internal val CreditsCloseLabel: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.button_close))
}
