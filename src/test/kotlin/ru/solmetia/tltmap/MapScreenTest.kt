/*
 * Runs MainActivity under Robolectric and checks each map-screen job end to end: onboarding, zoom,
 * address search, location, shelter markers and clusters, routes, the offline tile download and
 * the credits. Most tests start with launch, which marks onboarding as seen and waits for the
 * shelter sizes to load. They then act through Compose nodes, or through osmdroid overlays found
 * in the view tree, and wait with waitUntil, which keeps draining the main looper so coroutine
 * results reach the screen. Location and permissions come from Robolectric shadows, and tiles come
 * from the local TileServer.
 */
package ru.solmetia.tltmap

import android.Manifest
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.core.view.children
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import java.io.File
import io.appmetrica.analytics.AppMetrica
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.osmdroid.config.Configuration
import org.osmdroid.tileprovider.modules.SqlTileWriter
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Marker
import org.osmdroid.views.overlay.Polyline
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import ru.solmetia.tltmap.data.repository.MapTilePreloader
import ru.solmetia.tltmap.data.repository.TileDownloadNotification
import ru.solmetia.tltmap.ui.map.MapViewModel
import ru.solmetia.tltmap.ui.map.TileDownloadStatus

/** Each job of the map screen, through MainActivity as the app runs it. */
@RunWith(RobolectricTestRunner::class)
class MapScreenTest {
    /**
     * Reading TileServer.url starts the local server and sets the tltmap.tiles property. This must
     * happen before MapTilePreloader's companion first loads, because its tile source reads that
     * property only once.
     */
    init {
        TileServer.url
    }

    /**
     * An empty rule, because each test launches the activity itself through ActivityScenario; the
     * rule is used here for finding nodes, waiting and idling.
     */
    @get:Rule
    val composeRule = createEmptyComposeRule()

    private val app: Application = ApplicationProvider.getApplicationContext()
    /**
     * Every test assigns it, either through launch or directly, so close can end it after the
     * test.
     */
    private lateinit var scenario: ActivityScenario<MainActivity>
    /**
     * Reassigned after recreate, so later lookups reach the new activity's views and ViewModel.
     */
    private lateinit var activity: MainActivity

    private fun launch() {
        // commit writes the flag synchronously before the activity starts, so the activity finds
        // first_launch already false and skips the onboarding.
        app.getSharedPreferences("tltmap", Context.MODE_PRIVATE).edit().putBoolean("first_launch", false).commit()
        // onActivity hands over the created activity, which viewModel() and mapView() then read.
        scenario = ActivityScenario.launch(MainActivity::class.java).onActivity { activity = it }
        // Addresses and shelter sizes are loaded before the user types
        waitUntil(5000) { viewModel().uiState.value.shelterSizes.isNotEmpty() }
    }

    @After
    fun close() = scenario.close()

    /** Runs what the screen's coroutines posted to the main thread until the condition holds. */
    private fun waitUntil(timeoutMillis: Long, condition: () -> Boolean) = composeRule.waitUntil(timeoutMillis) {
        // The main looper is paused under Robolectric, so posted work runs only when idled.
        // Without this call, coroutine results posted to the main thread would never reach the
        // state being checked.
        shadowOf(Looper.getMainLooper()).idle()
        condition()
    }

    /**
     * Looks the ViewModel up in the activity's store, so it is the same instance the screen
     * observes.
     */
    private fun viewModel() = ViewModelProvider(activity)[MapViewModel::class.java]
    private fun string(id: Int, vararg args: Any) = app.getString(id, *args)
    /**
     * Resolves the string resource, filling in any format arguments, so tests match the text
     * exactly as the screen shows it.
     */
    private fun node(id: Int, vararg args: Any) = composeRule.onNodeWithText(string(id, *args))

    private fun mapView(): MapView {
        // Depth-first search of the view tree for the first MapView; the !! fails the test at once
        // if the screen has none.
        fun find(view: View): MapView? = view as? MapView ?: (view as? ViewGroup)?.children?.firstNotNullOfOrNull(::find)
        return find(activity.window.decorView)!!
    }

    /**
     * Reads markers straight from the map's overlays, so the list holds what is actually on the
     * map, including the user's position marker and cluster markers.
     */
    private fun markers() = mapView().overlays.filterIsInstance<Marker>()
    /**
     * single throws when no marker, or more than one, carries the title, so a duplicate title also
     * fails the test.
     */
    private fun marker(title: String) = markers().single { it.title == title }
    private fun waitForMarker(title: String) = waitUntil(5000) { markers().any { it.title == title } }
    /**
     * showedToast looks at every toast shown during the test, not only the latest one.
     */
    private fun waitForToast(text: String) = waitUntil(5000) { ShadowToast.showedToast(text) }

    /** Taps the marker as a finger would, once the map has drawn it. */
    private fun tap(marker: Marker) {
        val map = mapView()
        // Drawing once brings the projection up to the current zoom and centre, so toPixels below
        // gives the marker's on-screen point.
        map.draw(Canvas(Bitmap.createBitmap(map.width, map.height, Bitmap.Config.ARGB_8888)))
        val point = map.projection.toPixels(marker.position, null)
        val time = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            // A down and an up at the same time and pixel form a tap at the marker's position.
            map.dispatchTouchEvent(MotionEvent.obtain(time, time, action, point.x.toFloat(), point.y.toFloat(), 0))
        }
        // Advances the paused main clock by one second, which runs delayed work the tap started,
        // such as a zoom animation; then waits for Compose to settle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        composeRule.waitForIdle()
    }

    /**
     * Grants fine location and sets the GPS provider's last known fix. A null latitude leaves no
     * fix, which the my-location test expects to be reported as GPS unavailable.
     */
    private fun setLocation(latitude: Double?, longitude: Double = 0.0) {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // let turns a null latitude into a null Location; longitude only matters when there is a
        // latitude.
        val location = latitude?.let { Location(LocationManager.GPS_PROVIDER).apply { this.latitude = it; this.longitude = longitude } }
        shadowOf(app.getSystemService(LocationManager::class.java)).setLastKnownLocation(LocationManager.GPS_PROVIDER, location)
    }

    private fun answerPermissionRequest(granted: Boolean) {
        val request = shadowOf(activity).lastRequestedPermission
        // On a grant, the fix is set before the activity hears the result, so the position it then
        // asks for is already there.
        if (granted) setLocation(53.5262, 49.2920)
        val result = if (granted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        activity.onRequestPermissionsResult(
            request.requestCode, request.requestedPermissions, IntArray(request.requestedPermissions.size) { result }
        )
    }

    /**
     * Types a query and picks the suggestion. The wait ends once any marker other than the user's
     * position exists, meaning shelters have been placed around the address.
     */
    private fun chooseAddress(query: String, address: String) {
        // Until it is clicked, the search shows as hint text; after the click, the editable node
        // is found by its set-text action.
        node(R.string.hint_enter_address_tolyatti).performClick()
        composeRule.onNode(hasSetTextAction()).performTextInput(query)
        composeRule.onNodeWithText(address).performClick()
        waitUntil(5000) { markers().any { it.title != string(R.string.user_location_title) } }
    }

    @Test
    fun startShowsTheOnboardingOnceThenTheMapScreen() {
        // Launched directly rather than through launch, so first_launch is not preset and the
        // onboarding appears.
        scenario = ActivityScenario.launch(MainActivity::class.java)
        node(R.string.onboarding_title).assertIsDisplayed()
        node(R.string.button_onboarding_start).performClick()
        node(R.string.onboarding_title).assertDoesNotExist()
        node(R.string.route_panel_title).assertIsDisplayed()
        assertEquals("YOUR_APPMETRICA_API_KEY", AppMetrica.activatedConfig?.apiKey)
        val notifications = app.getSystemService(NotificationManager::class.java)
        // The tile-download notification channel is created at start, before any download
        // notification is posted.
        assertNotNull(notifications.getNotificationChannel(TileDownloadNotification.CHANNEL_ID))

        scenario.close()
        // A second launch reads the stored flag, so the onboarding stays hidden.
        scenario = ActivityScenario.launch(MainActivity::class.java)
        node(R.string.route_panel_title).assertIsDisplayed()
        node(R.string.onboarding_title).assertDoesNotExist()
    }

    @Test
    fun zoomButtonsChangeTheZoomWhichSurvivesRecreation() {
        launch()
        val zoom = mapView().zoomLevelDouble
        composeRule.onNodeWithText("+").performClick()
        // Lets the zoom animation finish; zoom is a double, so it is compared with a 0.01
        // tolerance.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(zoom + 1, mapView().zoomLevelDouble, 0.01)

        // recreate destroys and rebuilds the activity as on a configuration change, so the old
        // activity and its MapView can no longer be used.
        scenario.recreate().onActivity { activity = it }
        composeRule.waitForIdle()
        assertEquals(zoom + 1, mapView().zoomLevelDouble, 0.01)
        // The minus button's label is the Unicode minus sign, not a hyphen, so the text must match
        // that character.
        composeRule.onNodeWithText("\u2212").performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(zoom, mapView().zoomLevelDouble, 0.01)
    }

    @Test
    fun searchListsMatchingAddressesAndTheTrailingButtonClearsThem() {
        launch()
        node(R.string.hint_enter_address_tolyatti).performClick()
        // Only the address text is searched, not the coordinates
        composeRule.onNode(hasSetTextAction()).performTextInput("49.29")
        // 49.29 occurs in this address's longitude 49.2920, so its absence shows that the
        // coordinates are not matched.
        composeRule.onNodeWithText("ул. Юбилейная, 31").assertDoesNotExist()
        // A lowercase query finds the capitalised street name, so matching ignores case.
        composeRule.onNode(hasSetTextAction()).performTextReplacement("юбилейная")
        composeRule.onNodeWithText("ул. Юбилейная, 31").assertExists()
        composeRule.onNodeWithText("ул. Мира, 77").assertDoesNotExist()

        // The only clickable node inside the text field is its trailing clear button; the unmerged
        // tree is needed because the field merges its children's semantics.
        composeRule.onNode(hasClickAction() and hasAnyAncestor(hasSetTextAction()), useUnmergedTree = true).performClick()
        composeRule.onNodeWithText("ул. Юбилейная, 31").assertDoesNotExist()
        // Clearing empties the query in state, not just the suggestion list.
        assertEquals("", viewModel().uiState.value.query)
    }

    @Test
    fun choosingAnAddressPlacesItAndClustersTheShelterMarkersNearIt() {
        launch()
        chooseAddress("Юбилейная, 31", "ул. Юбилейная, 31")
        // The placed position is the user-location marker, set at the chosen address's coordinates
        // with the address as its snippet.
        val placed = marker(string(R.string.user_location_title))
        assertEquals(GeoPoint(53.5262, 49.2920), placed.position)
        assertEquals("ул. Юбилейная, 31", placed.snippet)
        // Once a position is placed, the prompt to set one disappears and the search field closes.
        node(R.string.prompt_set_location_title).assertDoesNotExist()
        composeRule.onNode(hasSetTextAction()).assertDoesNotExist()
        // Shelters 2 km around, one group where two crowd at this zoom; the far district's stay out
        val titles = markers().map { it.title }
        // cluster_title_format with 2 is the title of the marker that groups two shelters.
        assertTrue(titles.containsAll(listOf("ул. Революционная, 48", string(R.string.cluster_title_format, 2))))
        assertTrue("ул. Мира, 79" !in titles)

        val zoom = mapView().zoomLevelDouble
        // Tapping the cluster zooms in until it splits, so its two shelters appear as separate
        // markers.
        tap(marker(string(R.string.cluster_title_format, 2)))
        waitForMarker("ул. Юбилейная, 29")
        assertTrue(mapView().zoomLevelDouble > zoom)
        assertTrue(markers().any { it.title == "ул. Юбилейная, 33" })
    }

    @Test
    fun myLocationPlacesTheFixOrSaysWhyNot() {
        launch()
        composeRule.onNodeWithContentDescription(string(R.string.cd_my_location)).performClick()
        // Denying the permission ends in a toast, not a request to retry.
        answerPermissionRequest(granted = false)
        waitForToast(string(R.string.error_no_location_permission))

        setLocation(null)
        composeRule.onNodeWithContentDescription(string(R.string.cd_my_location)).performClick()
        waitForToast(string(R.string.error_gps_unavailable))
        // With no fix, neither a position marker nor any shelters are placed.
        assertTrue(markers().isEmpty())

        setLocation(53.5116, 49.4142)
        composeRule.onNodeWithContentDescription(string(R.string.cd_my_location)).performClick()
        // Waits for a shelter near the fix, which is placed together with the user marker.
        waitForMarker("б-р Ленина, 13")
        val placed = marker(string(R.string.user_location_title))
        assertEquals(GeoPoint(53.5116, 49.4142), placed.position)
        assertEquals(string(R.string.gps_location_snippet), placed.snippet)
    }

    @Test
    fun tappingAShelterShowsItsCardWithCapacityUntilCleared() {
        launch()
        chooseAddress("Юбилейная, 31", "ул. Юбилейная, 31")
        tap(marker("ул. Революционная, 48"))
        composeRule.onNodeWithText("ул. Революционная, 48").assertExists()
        // The card shows the capacity from the shelter size map, 300 for this address, through the
        // capacity format string.
        node(R.string.capacity_format, "300").assertExists()
        node(R.string.button_route_to_selected).assertExists()

        // Clearing the selection removes the card.
        node(R.string.button_clear_selection).performClick()
        composeRule.onNodeWithText("ул. Революционная, 48").assertDoesNotExist()
    }

    @Test
    fun routeToTheNearestShelterFromThePlacedPosition() {
        launch()
        setLocation(53.5262, 49.2920)
        composeRule.onNodeWithContentDescription(string(R.string.cd_my_location)).performClick()
        waitForMarker(string(R.string.user_location_title))
        node(R.string.button_route_to_nearest).performClick()
        waitForToast(string(R.string.toast_route_built))
        // The expected distance in kilometres is the great-circle distance in metres to the
        // shelter at 53.5268, 49.2931, divided by 1000, formatted the same way the toast does.
        val distanceKm = GeoPoint(53.5262, 49.2920).distanceToAsDouble(GeoPoint(53.5268, 49.2931)) / 1000
        assertTrue(ShadowToast.showedToast(string(R.string.toast_nearest_found_format, "ул. Юбилейная, 29", distanceKm)))
        node(R.string.description_nearest_shelter).assertExists()
        val route = mapView().overlays.filterIsInstance<Polyline>().single()
        // The road manager joins the waypoints directly, so the route is exactly start and
        // shelter.
        assertEquals(listOf(GeoPoint(53.5262, 49.2920), GeoPoint(53.5268, 49.2931)), route.actualPoints)

        // At the shelter itself, and where none is near
        node(R.string.button_clear_selection).performClick()
        // A fix this close to a shelter counts as being in the same building, and no route is
        // built.
        setLocation(53.5258, 49.2938)
        composeRule.onNodeWithContentDescription(string(R.string.cd_my_location)).performClick()
        // The position marker keeps its title, so the wait checks the latitude to see the new fix.
        waitUntil(5000) { marker(string(R.string.user_location_title)).position.latitude == 53.5258 }
        node(R.string.button_route_to_nearest).performClick()
        waitForToast(string(R.string.toast_same_building))

        // No shelter lies within reach of this point, so the nearest search finds nothing.
        setLocation(53.49, 49.25)
        composeRule.onNodeWithContentDescription(string(R.string.cd_my_location)).performClick()
        waitUntil(5000) { marker(string(R.string.user_location_title)).position.latitude == 53.49 }
        node(R.string.button_route_to_nearest).performClick()
        waitForToast(string(R.string.toast_no_nearby_shelters))
    }

    @Test
    fun routeToTheNearestShelterWithoutAPositionAsksForLocationFirst() {
        launch()
        node(R.string.button_route_to_nearest).performClick()
        composeRule.waitForIdle()
        // Without a position, the request is remembered as pending while the permission is asked
        // for.
        assertTrue(viewModel().uiState.value.pendingNearestRoute)
        // Granting the permission sets the fix, and the pending route is then built from it and
        // the flag cleared.
        answerPermissionRequest(granted = true)
        waitForToast(string(R.string.toast_route_built))
        assertEquals(GeoPoint(53.5262, 49.2920), marker(string(R.string.user_location_title)).position)
        assertTrue(!viewModel().uiState.value.pendingNearestRoute)
    }

    @Test
    fun routeToTheSelectedShelterIsFramedOnTheMap() {
        launch()
        chooseAddress("Юбилейная, 31", "ул. Юбилейная, 31")
        tap(marker("ул. Революционная, 48"))
        node(R.string.button_route_to_selected).performClick()
        waitForToast(string(R.string.toast_route_built))
        val end = GeoPoint(53.5231, 49.2798)
        // The route ends at the selected shelter.
        assertEquals(end, mapView().overlays.filterIsInstance<Polyline>().single().actualPoints.last())
        // The visible area contains both ends, so the camera was fitted to the route.
        assertTrue(mapView().boundingBox.contains(end) && mapView().boundingBox.contains(GeoPoint(53.5262, 49.2920)))
    }

    @Test
    fun routeModeIsUsedAndResetRemovesTheRoute() {
        launch()
        chooseAddress("Юбилейная, 31", "ул. Юбилейная, 31")
        node(R.string.route_mode_foot).performClick()
        node(R.string.button_route_to_nearest).performClick()
        waitForToast(string(R.string.toast_route_built))
        // Exactly one cached route, with the mode at the end of its file name, so car and foot
        // routes are cached apart.
        assertTrue(File(app.filesDir, "route_cache").list()!!.single().endsWith("_foot.json"))

        // Resetting removes the polyline and hides its own button.
        node(R.string.button_reset_route).performClick()
        assertTrue(mapView().overlays.none { it is Polyline })
        node(R.string.button_reset_route).assertDoesNotExist()
    }

    @Test
    fun offlineMapDownloadsByItselfWithNotificationsThenWorksFromTheCache() {
        // Loads osmdroid's configuration first, so SqlTileWriter opens the same cache database the
        // app uses.
        Configuration.getInstance().load(app, app.getSharedPreferences("osmdroid", Context.MODE_PRIVATE))
        // Emptying the cache makes the download start automatically and fetch every tile of the
        // city area.
        SqlTileWriter().purgeCache()
        launch()
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        val shown = mutableListOf<String>()
        // A long timeout, because every tile from zoom 10 to 14 is fetched from the local server.
        waitUntil(60_000) {
            // Records the notification text whenever it changes; a repeat of the last recorded
            // text is skipped, so each update is counted once.
            notifications.allNotifications.map { it.extras.getString(Notification.EXTRA_TEXT)!! }
                .filter { it != shown.lastOrNull() }.forEach { shown += it }
            viewModel().uiState.value.tileDownloadStatus == TileDownloadStatus.DONE
        }
        composeRule.waitForIdle()
        // Progress at most every 5 %, from 4 % on, then the completion
        val percents = shown.dropLast(1).map { it.filter(Char::isDigit).toInt() }
        // dropLast removes the completion text, and the digits of each remaining text are read as
        // a percentage. For example, 4, 9 and 15 pass, while 4 followed by 7 fails.
        assertTrue(percents.isNotEmpty() && percents.first() >= 4 && percents.zipWithNext().all { (a, b) -> b - a >= 5 })
        // By the end, the progress notification has been replaced by a single completion
        // notification.
        assertEquals("Карта доступна без интернета", notifications.allNotifications.single().extras.getString(Notification.EXTRA_TEXT))
        // A new preloader finds every tile of the coverage in the cache.
        assertTrue(MapTilePreloader(app).isCached())

        // After the download, the icon's description reports the map as loaded, and tapping it
        // opens the dialog in its done state.
        composeRule.onNodeWithContentDescription("Карта загружена").performClick()
        node(R.string.offline_dialog_done).assertExists()
        node(R.string.button_close).performClick()
        node(R.string.offline_dialog_title).assertDoesNotExist()
    }

    @Test
    fun theLogoOpensTheCredits() {
        launch()
        // The logo is found by its description, which is the app name.
        composeRule.onNodeWithContentDescription(string(R.string.app_name)).performClick()
        composeRule.onNodeWithText("Контакты для связи: support@mail.example").assertExists()
        node(R.string.button_close).performClick()
        composeRule.onNodeWithText("Контакты для связи: support@mail.example").assertDoesNotExist()
    }
}
