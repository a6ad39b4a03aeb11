package ru.solmetia.tltmap

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight

/**
 * Content of the prompt card shown while no position is placed: a bold title over a short hint.
 */
internal val SetLocationPrompt: @Composable ColumnScope.() -> Unit = {
    Text(
        text = stringResource(R.string.prompt_set_location_title),
        style = MaterialTheme.typography.titleSmall,
        fontWeight = FontWeight.Bold,
    )
    Text(
        text = stringResource(R.string.prompt_set_location_desc),
        style = MaterialTheme.typography.bodySmall,
    )
}
