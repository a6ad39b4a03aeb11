package ru.solmetia.tltmap

import android.app.NotificationManager
import android.content.Context
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import io.appmetrica.analytics.AppMetrica
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.solmetia.tltmap.data.repository.TileDownloadNotification

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    init {
        TileServer.url
    }

    @get:Rule
    val composeRule = createEmptyComposeRule()

    private val context: Context = ApplicationProvider.getApplicationContext()

    private fun text(id: Int) = composeRule.onNodeWithText(context.getString(id))

    @Test
    fun startShowsTheOnboardingOnceThenTheMapScreen() {
        ActivityScenario.launch(MainActivity::class.java).use {
            text(R.string.onboarding_title).assertIsDisplayed()
            text(R.string.button_onboarding_start).performClick()
            text(R.string.onboarding_title).assertDoesNotExist()
            text(R.string.route_panel_title).assertIsDisplayed()
        }
        assertEquals("YOUR_APPMETRICA_API_KEY", AppMetrica.activatedConfig?.apiKey)
        val notifications = context.getSystemService(NotificationManager::class.java)
        assertNotNull(notifications.getNotificationChannel(TileDownloadNotification.CHANNEL_ID))

        ActivityScenario.launch(MainActivity::class.java).use {
            text(R.string.route_panel_title).assertIsDisplayed()
            text(R.string.onboarding_title).assertDoesNotExist()
        }
    }
}
