/*
 * Composable lambda that shows the localized hint for entering an address, set in the theme's
 * small label style.
 */
package ru.solmetia.tltmap

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

internal val AddressHint: @Composable () -> Unit = {
    Text(
        stringResource(R.string.hint_enter_address_tolyatti),
        style = MaterialTheme.typography.labelSmall
    )
}
