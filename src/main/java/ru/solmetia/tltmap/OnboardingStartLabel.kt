/*
 * Composable lambda with a RowScope receiver for slots such as button content, showing the
 * localized onboarding start text in bold.
 */
package ru.solmetia.tltmap

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight

internal val OnboardingStartLabel: @Composable RowScope.() -> Unit = {
    Text(text = stringResource(R.string.button_onboarding_start), fontWeight = FontWeight.Bold)
}
