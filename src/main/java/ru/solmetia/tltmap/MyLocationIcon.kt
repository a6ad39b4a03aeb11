/*
 * Composable lambda that draws the GPS-fixed icon at 20 dp with a localized content description
 * for screen readers.
 */
package ru.solmetia.tltmap

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.GpsFixed
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

/**
 * The tint is always white and ignores the theme's color scheme, so the icon looks the same in
 * light and dark themes.
 */
internal val MyLocationIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Default.GpsFixed,
        contentDescription = stringResource(R.string.cd_my_location),
        modifier = Modifier.size(20.dp),
        tint = Color.White,
    )
}
