/*
 * Label of the outlined button that clears the drawn route.
 */
package ru.solmetia.tltmap

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

internal val ResetRouteLabel: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.button_reset_route))
}
