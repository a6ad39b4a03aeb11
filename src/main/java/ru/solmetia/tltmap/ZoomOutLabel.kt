/*
 * Composable lambda that shows a bold titleMedium minus sign to match ZoomInLabel's plus, using
 * the true minus sign U+2212 rather than an ASCII hyphen.
 */
package ru.solmetia.tltmap

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

internal val ZoomOutLabel: @Composable () -> Unit = {
    Text(
        text = "\u2212",
        style = MaterialTheme.typography.titleMedium,
        fontWeight = FontWeight.Bold,
    )
}
