/*
 * Wraps Compose content in Material 3 with a light colour scheme that sets only primary and
 * secondary; all other colours keep the library defaults.
 */
package ru.solmetia.tltmap.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

@Composable
fun MapAppTheme(content: @Composable () -> Unit) {
    MaterialTheme(
        colorScheme = lightColorScheme(primary = Color(0xFF1B5E20), secondary = Color(0xFF018786)),
        content = content
    )
}
