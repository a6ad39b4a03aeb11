package ru.solmetia.tltmap

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

/**
 * Title of the credits dialog: the app's name.
 */
internal val CreditsTitle: @Composable () -> Unit = {
    Text(stringResource(R.string.app_name))
}
