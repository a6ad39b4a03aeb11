/*
 * Starts the activity: it enables edge-to-edge drawing, loads osmdroid settings, registers the
 * tile-download notification channel, starts analytics, then shows MapScreen inside the app theme.
 * The map view model is built lazily from five repositories the first time the content composes.
 */
package ru.solmetia.tltmap

import android.content.Context
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import io.appmetrica.analytics.AppMetrica
import io.appmetrica.analytics.AppMetricaConfig
import org.osmdroid.config.Configuration
import ru.solmetia.tltmap.data.repository.LocationRepository
import ru.solmetia.tltmap.data.repository.MapTilePreloader
import ru.solmetia.tltmap.data.repository.RouteRepository
import ru.solmetia.tltmap.data.repository.ShelterRepository
import ru.solmetia.tltmap.data.repository.TileDownloadNotification
import ru.solmetia.tltmap.ui.map.MapViewModel
import ru.solmetia.tltmap.ui.map.MapViewModelFactory
import ru.solmetia.tltmap.ui.theme.MapAppTheme

class MainActivity : ComponentActivity() {

    /**
     * The factory runs only when this activity's store holds no MapViewModel yet, so the
     * repositories are built once and kept across configuration changes.
     */
    private val mapViewModel: MapViewModel by viewModels {
        MapViewModelFactory(
            ShelterRepository(applicationContext),
            LocationRepository(applicationContext),
            RouteRepository(applicationContext),
            MapTilePreloader(applicationContext),
            TileDownloadNotification(applicationContext),
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()

        // Runs before setContent so osmdroid has its settings before any map view is created.
        Configuration.getInstance().load(this, getPreferences(Context.MODE_PRIVATE))

        TileDownloadNotification.createChannel(this)

        AppMetrica.activate(
            applicationContext,
            AppMetricaConfig.newConfigBuilder("YOUR_APPMETRICA_API_KEY").build()
        )

        setContent {
            MapAppTheme {
                MapScreen(mapViewModel)
            }
        }
    }
}
