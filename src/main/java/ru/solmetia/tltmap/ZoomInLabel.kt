package ru.solmetia.tltmap

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

/**
 * Bold titleMedium "+" pairs with the minus label in ZoomOutLabel, so both signs render at the same
 * size and weight.
 */
internal val ZoomInLabel: @Composable () -> Unit = {
    Text(
        text = "+",
        style = MaterialTheme.typography.titleMedium,
        fontWeight = FontWeight.Bold,
    )
}
