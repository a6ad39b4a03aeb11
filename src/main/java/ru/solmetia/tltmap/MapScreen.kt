/*
 * Builds the whole map screen: a single osmdroid MapView kept across recompositions, a collapsible
 * address search with suggestions, map and location controls, bottom cards for the position
 * prompt, the selected marker and routing, and the download, credits and onboarding dialogs.
 * Shared state lives in two places: the view model's uiState, and remembered mutable states for
 * centre, zoom, nearest shelter title, position marker and nearby shelters. The helper objects
 * launched from buttons and callbacks are handed these states together with the map. Map work is
 * launched on a main-dispatcher scope. The first-launch flag is read from shared preferences at
 * start and written when onboarding is dismissed.
 */
package ru.solmetia.tltmap

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.FilledIconButton
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.osmdroid.bonuspack.routing.OSRMRoadManager
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.CustomZoomButtonsController
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.MapEventsOverlay
import org.osmdroid.views.overlay.Marker
import org.osmdroid.views.overlay.Polyline
import ru.solmetia.tltmap.data.model.Address
import ru.solmetia.tltmap.data.model.ShelterMarkerData
import ru.solmetia.tltmap.data.repository.MapTilePreloader
import ru.solmetia.tltmap.ui.map.MapViewModel
import ru.solmetia.tltmap.ui.map.TileDownloadStatus

/**
 * The preferences file and key hold the first-launch flag; when the key is absent getBoolean falls
 * back to true, so a fresh install passes true to initialize.
 */
private const val PREFS_NAME = "tltmap"
private const val KEY_FIRST_LAUNCH = "first_launch"
/**
 * The starting centre is used only until a saved centre exists, because rememberSaveable restores
 * the last centre after the activity is recreated.
 */
private val TOLYATTI_CENTER = GeoPoint(53.5303, 49.3461)

/**
 * Either permission is enough: the location button's pre-check and the permission result both
 * proceed when any one of the two is granted, so coarse-only access counts.
 */
private val LOCATION_PERMISSIONS = arrayOf(
    Manifest.permission.ACCESS_FINE_LOCATION,
    Manifest.permission.ACCESS_COARSE_LOCATION
)

/**
 * Pairs of title and description string resources, drawn in list order as a bold title over small
 * text in the onboarding dialog.
 */
private val ONBOARDING_FEATURES = listOf(
    R.string.onboarding_feature_search_title to R.string.onboarding_feature_search_desc,
    R.string.onboarding_feature_gps_title to R.string.onboarding_feature_gps_desc,
    R.string.onboarding_feature_markers_title to R.string.onboarding_feature_markers_desc,
    R.string.onboarding_feature_bottom_button_title to R.string.onboarding_feature_bottom_button_desc,
    R.string.onboarding_feature_offline_title to R.string.onboarding_feature_offline_desc,
)

@Composable
fun MapScreen(viewModel: MapViewModel) {
    val context = LocalContext.current
    val focusManager = LocalFocusManager.current
    // The map, its markers and toasts are touched only on the main thread
    val scope = rememberCoroutineScope { Dispatchers.Main }
    // Reading uiState.value in this body subscribes the screen to recomposition, while the State
    // object itself is handed to helpers that run later and need current values.
    val uiState = viewModel.uiState.collectAsState()
    // Remembered so the preferences object is fetched once rather than on every recomposition.
    val prefs = remember { context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE) }

    // Strings are resolved here because the helpers run outside composition and cannot call
    // stringResource; userLocationTitle is also the title by which placeLocationAndLoadShelters
    // finds and removes the old position marker.
    val userLocationTitle = stringResource(R.string.user_location_title)
    val gpsLocationSnippet = stringResource(R.string.gps_location_snippet)
    val shelterDescription = stringResource(R.string.description_shelter)
    val nearestShelterDescription = stringResource(R.string.description_nearest_shelter)
    val selectedLocationFallback = stringResource(R.string.selected_location_fallback)

    // Centre and zoom use rememberSaveable and survive recreation; the states below use plain
    // remember and start empty again.
    val currentCenter = rememberSaveable { mutableStateOf(TOLYATTI_CENTER) }
    val currentZoom = rememberSaveable { mutableStateOf(13.0) }
    val nearestShelterTitle = remember { mutableStateOf<String?>(null) }
    val customLocationMarker = remember { mutableStateOf<Marker?>(null) }
    // The list last loaded around the position; the redraw effect below regroups this list for a
    // new zoom without loading it again.
    val nearbyShelters = remember { mutableStateOf(emptyList<ShelterMarkerData>()) }
    val isSearchExpanded = remember { mutableStateOf(false) }

    // Keyed on Unit, so it runs once each time the screen enters composition, passing the stored
    // flag, which is true until onboarding is dismissed.
    LaunchedEffect(Unit) { viewModel.initialize(prefs.getBoolean(KEY_FIRST_LAUNCH, true)) }

    // Remembered so one MapView, with its overlays and listeners, outlives recompositions; its
    // first zoom and centre come from the saved states.
    val mapView = remember {
        MapView(context).apply {
            setTileSource(MapTilePreloader.tileSource)
            setMultiTouchControls(true)
            zoomController.setVisibility(CustomZoomButtonsController.Visibility.NEVER)
            controller.setZoom(currentZoom.value)
            controller.setCenter(currentCenter.value)
            // MapTapReceiver is given the focus manager, and MapPositionListener the map plus the
            // centre and zoom states; currentZoom is also a key of the redraw effect below.
            overlays.add(MapEventsOverlay(MapTapReceiver(focusManager)))
            addMapListener(MapPositionListener(this, currentCenter, currentZoom))
        }
    }
    // The map resumes when this effect starts, and PauseMapOnDispose supplies the cleanup that
    // runs when the effect leaves composition.
    DisposableEffect(mapView) {
        mapView.onResume()
        PauseMapOnDispose(mapView)
    }
    // Shelters are regrouped for the new zoom, and re-iconed when the selection or nearest changes;
    // a new list is drawn where it is loaded
    val selectedTitle = uiState.value.selectedMarker?.title
    // Keyed on zoom, selected title and nearest title. The cluster radius is 48 px times the
    // ground resolution, which halves with each zoom level, so zooming from 13 to 15 cuts it to a
    // quarter in metres and groups split apart. While nearbyShelters is still empty, this only
    // clears the shelter markers.
    LaunchedEffect(currentZoom.value, selectedTitle, nearestShelterTitle.value) {
        drawShelterMarkers(
            context, mapView, nearbyShelters.value, shelterDescription, selectedTitle, nearestShelterTitle.value
        ) { viewModel.selectMarker(it) }
    }

    // The result maps each requested permission to a boolean; any true counts as a grant, matching
    // the pre-check on the location button, and otherwise only a toast is shown.
    val locationPermissionLauncher =
        rememberLauncherForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { result ->
            if (result.values.any { it }) {
                scope.launch(
                    block = OnLocationPermissionGranted(
                        viewModel, context, mapView, gpsLocationSnippet, userLocationTitle, shelterDescription,
                        nearestShelterDescription, nearestShelterTitle, uiState, customLocationMarker,
                        currentCenter, nearbyShelters
                    )
                )
            } else {
                toast(context, context.getString(R.string.error_no_location_permission))
            }
        }

    Box(Modifier.fillMaxSize()) {
        // In inspection mode, such as an IDE preview, a placeholder text is drawn instead of the
        // map.
        if (LocalInspectionMode.current) {
            PreviewUnavailableText()
        } else {
            // The factory returns the remembered instance, so no second map is created.
            AndroidView(factory = { mapView }, modifier = Modifier.fillMaxSize())
        }

        Column(
            Modifier
                .align(Alignment.TopCenter)
                .fillMaxWidth()
                .statusBarsPadding()
                .padding(8.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.End
        ) {
            // Search panel
            Card(Modifier.fillMaxWidth()) {
                // When expanded, an editable field with a suggestion list is shown; when
                // collapsed, a clickable row shows the query or the hint.
                if (isSearchExpanded.value) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // Each change of text goes to SearchQueryListener, and the field shows
                        // uiState.query, so the text follows the view model's state.
                        OutlinedTextField(
                            value = uiState.value.query,
                            onValueChange = SearchQueryListener(viewModel),
                            modifier = Modifier.weight(1f),
                            placeholder = AddressHint,
                            leadingIcon = SmallSearchIcon,
                            trailingIcon = {
                                SearchTrailingButton(
                                    uiState, viewModel, focusManager, customLocationMarker, isSearchExpanded
                                ).invoke()
                            },
                            singleLine = true,
                        )
                        // Collapsing also clears focus, so the text field no longer holds input.
                        IconButton(
                            onClick = {
                                focusManager.clearFocus()
                                isSearchExpanded.value = false
                            },
                            content = CollapseSearchIcon
                        )
                    }
                    val suggestions = uiState.value.suggestions
                    // The suggestion list is capped at 240 dp tall; its item keys come from
                    // SuggestionKey, built from Address::toString and the current list.
                    LazyColumn(Modifier.heightIn(max = 240.dp).padding(horizontal = 12.dp)) {
                        items(
                            count = suggestions.size,
                            key = SuggestionKey(Address::toString, suggestions),
                            contentType = SuggestionContentType(DefaultContentType, suggestions),
                        ) { index ->
                            SuggestionRow(
                                suggestions, scope, context, mapView, userLocationTitle, viewModel, shelterDescription,
                                focusManager, nearestShelterTitle, selectedLocationFallback, customLocationMarker,
                                currentCenter, nearbyShelters, isSearchExpanded
                            ).invoke(this, index)
                        }
                    }
                } else {
                    // Tapping anywhere on the collapsed row expands the search; an empty query
                    // shows the address hint instead.
                    Row(
                        Modifier
                            .clickable { isSearchExpanded.value = true }
                            .padding(start = 12.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        SearchIcon()
                        Text(
                            text = uiState.value.query.ifEmpty { stringResource(R.string.hint_enter_address_tolyatti) },
                            modifier = Modifier.weight(1f).padding(horizontal = 8.dp, vertical = 16.dp),
                            style = MaterialTheme.typography.bodyMedium
                        )
                        // The clear button appears only when there is a query to clear.
                        if (uiState.value.query.isNotEmpty()) {
                            IconButton(onClick = { viewModel.clearSearch() }, content = ClearSearchIcon)
                        }
                    }
                }
            }

            // Map controls; the logo opens the credits
            Card {
                Row(Modifier.padding(4.dp), verticalAlignment = Alignment.CenterVertically) {
                    // A tap on the logo calls openEasterEgg; the credits dialog below shows while
                    // showEasterEgg is set.
                    Image(
                        painter = painterResource(R.drawable.app_logo),
                        contentDescription = stringResource(R.string.app_name),
                        modifier = Modifier
                            .size(40.dp)
                            .clickable { viewModel.openEasterEgg() }
                    )
                    IconButton(onClick = { mapView.controller.zoomIn() }, content = ZoomInLabel)
                    IconButton(onClick = { mapView.controller.zoomOut() }, content = ZoomOutLabel)
                    // The permission check runs on each tap. When it is granted, ShowUserLocation
                    // is launched; otherwise the request goes out and the launcher's result
                    // callback takes over.
                    FilledIconButton(
                        onClick = {
                            val granted = LOCATION_PERMISSIONS.any {
                                ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
                            }
                            if (granted) {
                                scope.launch(
                                    block = ShowUserLocation(
                                        viewModel, context, mapView, gpsLocationSnippet, userLocationTitle,
                                        shelterDescription, nearestShelterTitle, uiState, customLocationMarker,
                                        currentCenter, nearbyShelters
                                    )
                                )
                            } else {
                                locationPermissionLauncher.launch(LOCATION_PERMISSIONS)
                            }
                        },
                        content = MyLocationIcon
                    )
                    // invoke(this@Card) passes the card's column scope as the receiver that
                    // TileDownloadButton's lambda needs.
                    TileDownloadButton(viewModel, uiState).invoke(this@Card)
                }
            }
        }

        Column(
            Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .navigationBarsPadding()
                .padding(8.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // The prompt card stays until a position marker has been placed.
            if (customLocationMarker.value == null) {
                Card(Modifier.fillMaxWidth()) {
                    Column(Modifier.padding(12.dp), content = SetLocationPrompt)
                }
            }

            // Read once per composition; the route button's click captures this value.
            val selectedMarker = uiState.value.selectedMarker
            if (selectedMarker != null) {
                Card(Modifier.fillMaxWidth()) {
                    Column(Modifier.padding(12.dp)) {
                        Text(selectedMarker.description, style = MaterialTheme.typography.labelSmall)
                        Text(selectedMarker.title, fontWeight = FontWeight.Bold)
                        // The address line is skipped when it equals the title, so the same text
                        // never shows twice.
                        if (selectedMarker.address != selectedMarker.title) Text(selectedMarker.address)
                        // Capacity is looked up by title in shelterSizes; a title with no entry
                        // shows no capacity line.
                        uiState.value.shelterSizes[selectedMarker.title]?.let {
                            Text(stringResource(R.string.capacity_format, it), style = MaterialTheme.typography.bodySmall)
                        }
                        TextButton(
                            onClick = { viewModel.selectMarker(null) },
                            content = ClearSelectionLabel
                        )
                    }
                }
            }

            Card(Modifier.fillMaxWidth()) {
                Column(Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    Text(stringResource(R.string.route_panel_title), fontWeight = FontWeight.Bold)
                    Text(stringResource(R.string.route_panel_hint), style = MaterialTheme.typography.bodySmall)
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        // The filled button marks the current mode; the values stored are
                        // OSRMRoadManager's car and foot constants.
                        RouteModeButton(uiState.value.routeMode == OSRMRoadManager.MEAN_BY_CAR, CarModeLabel) {
                            viewModel.setRouteMode(OSRMRoadManager.MEAN_BY_CAR)
                        }
                        RouteModeButton(uiState.value.routeMode == OSRMRoadManager.MEAN_BY_FOOT, FootModeLabel) {
                            viewModel.setRouteMode(OSRMRoadManager.MEAN_BY_FOOT)
                        }
                    }
                    // BuildRouteAction gets the marker selected at this composition, the
                    // permission launcher, the map and the shared states, and runs on the main
                    // scope.
                    Button(
                        onClick = {
                            scope.launch(
                                block = BuildRouteAction(
                                    selectedMarker, mapView, viewModel, context, userLocationTitle,
                                    nearestShelterDescription, gpsLocationSnippet, shelterDescription,
                                    locationPermissionLauncher, currentCenter, nearestShelterTitle, uiState,
                                    customLocationMarker, nearbyShelters
                                )
                            )
                        },
                        modifier = Modifier.fillMaxWidth()
                    ) {
                        RouteButtonContent(selectedMarker, uiState).invoke(this)
                    }
                    // Reset removes every Polyline overlay, the same set that showRoute replaces,
                    // redraws the map and clears routeBuilt so this button hides.
                    if (uiState.value.routeBuilt) {
                        OutlinedButton(
                            onClick = {
                                mapView.overlays.removeAll { it is Polyline }
                                mapView.invalidate()
                                viewModel.setRouteBuilt(false)
                            },
                            modifier = Modifier.fillMaxWidth(),
                            content = ResetRouteLabel
                        )
                    }
                }
            }
        }
    }

    // The close button exists only while the status is IDLE; during and after a download only the
    // confirm button and onDismissRequest remain.
    if (uiState.value.showDownloadDialog) {
        val status = uiState.value.tileDownloadStatus
        AlertDialog(
            onDismissRequest = { viewModel.closeDownloadDialog() },
            confirmButton = { DownloadConfirmButton(uiState, viewModel).invoke() },
            dismissButton = if (status == TileDownloadStatus.IDLE) {
                {
                    TextButton(
                        onClick = { viewModel.closeDownloadDialog() },
                        content = OfflineDialogCloseLabel
                    )
                }
            } else null,
            title = OfflineDialogTitle,
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    // One branch per status: a prompt, a progress bar, or the done message.
                    when (status) {
                        TileDownloadStatus.IDLE -> Text(stringResource(R.string.offline_dialog_idle_text))
                        TileDownloadStatus.DOWNLOADING -> {
                            Text(stringResource(R.string.offline_dialog_downloading))
                            // Progress is read through a lambda, so the bar updates from uiState
                            // without recomposing this text.
                            LinearProgressIndicator(
                                progress = { uiState.value.downloadProgress },
                                modifier = Modifier.fillMaxWidth()
                            )
                        }
                        TileDownloadStatus.DONE -> Text(stringResource(R.string.offline_dialog_done))
                    }
                }
            }
        )
    }

    if (uiState.value.showEasterEgg) {
        AlertDialog(
            onDismissRequest = { viewModel.dismissEasterEgg() },
            confirmButton = {
                TextButton(onClick = { viewModel.dismissEasterEgg() }, content = CreditsCloseLabel)
            },
            title = CreditsTitle,
            text = CreditsText
        )
    }

    // Dismissing and the start button share one action: first false is written to preferences,
    // then the view model is told. The next launch then passes false to initialize.
    if (uiState.value.showOnboarding) {
        val dismissOnboarding = {
            prefs.edit().putBoolean(KEY_FIRST_LAUNCH, false).apply()
            viewModel.dismissOnboarding()
        }
        AlertDialog(
            onDismissRequest = dismissOnboarding,
            confirmButton = {
                Button(onClick = dismissOnboarding, content = OnboardingStartLabel)
            },
            icon = {
                Image(painterResource(R.drawable.app_logo), contentDescription = null, modifier = Modifier.size(64.dp))
            },
            title = { Text(stringResource(R.string.onboarding_title)) },
            text = {
                Column(Modifier.verticalScroll(rememberScrollState()), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    Text(stringResource(R.string.onboarding_subtitle))
                    for ((title, desc) in ONBOARDING_FEATURES) {
                        Text(stringResource(title), fontWeight = FontWeight.Bold)
                        Text(stringResource(desc), style = MaterialTheme.typography.bodySmall)
                    }
                }
            }
        )
    }
}

// The chosen mode is a filled button, the other an outlined one
@Composable
private fun RouteModeButton(selected: Boolean, label: @Composable RowScope.() -> Unit, onClick: () -> Unit) {
    // Both buttons share the label lambda and click handler; only the filled or outlined style
    // differs.
    if (selected) Button(onClick = onClick, content = label) else OutlinedButton(onClick = onClick, content = label)
}
