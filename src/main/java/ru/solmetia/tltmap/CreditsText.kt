/*
 * Composable lambda that stacks two small body-text lines in a column spaced 8 dp apart: an
 * authorship note followed by a contact line.
 */
package ru.solmetia.tltmap

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

internal val CreditsText: @Composable () -> Unit = {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text(
            text = "Приложение разработал работник ГИС отдела г. Тольятти " +
                "Иванов И.И специально для Администрации города Тольятти",
            style = MaterialTheme.typography.bodySmall,
        )
        // Set semibold on top of bodySmall, so the contact line stands apart from the plain note
        // above it.
        Text(
            text = "Контакты для связи: support@mail.example",
            style = MaterialTheme.typography.bodySmall,
            fontWeight = FontWeight.SemiBold,
        )
    }
}
