/*
 * Composable lambda that shows the upward arrow icon, with its content description written inline
 * rather than read from string resources.
 */
package ru.solmetia.tltmap

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

internal val CollapseSearchIcon: @Composable () -> Unit = {
    Icon(Icons.Default.KeyboardArrowUp, contentDescription = "Свернуть")
}
