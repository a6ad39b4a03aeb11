package ru.solmetia.tltmap

import android.content.Context
import android.graphics.Color
import android.widget.Toast
import androidx.core.content.ContextCompat
import org.osmdroid.bonuspack.routing.Road
import org.osmdroid.util.BoundingBox
import org.osmdroid.util.GeoPoint
import org.osmdroid.util.TileSystem
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Marker
import org.osmdroid.views.overlay.Polyline
import ru.solmetia.tltmap.data.model.MarkerInfo
import ru.solmetia.tltmap.data.model.ShelterMarkerData
import ru.solmetia.tltmap.data.repository.MapTilePreloader
import ru.solmetia.tltmap.data.repository.calculateDistanceKm
import ru.solmetia.tltmap.ui.map.MapViewModel

/**
 * Every shelter marker carries this id, so a redraw removes exactly those and leaves the user
 * marker and route line.
 */
private const val SHELTER_MARKER_ID = "shelter"

// Укрытия ищутся в этом радиусе от выбранной точки
private const val NEARBY_RADIUS_KM = 2.0

// Ближе этого расстояния точка считается тем же зданием, что и укрытие
private const val SAME_BUILDING_KM = 0.05

// Укрытия, метки которых ближе этого на экране, объединяются в одну
private const val CLUSTER_RADIUS_PX = 48

/**
 * Pixel margin kept around the points when the camera is fitted to them.
 */
private const val FOCUS_BORDER_PX = 64

/**
 * Replaces the position marker and the shelter markers around it, centres the map on the point
 * and returns the shelters found there.
 */
suspend fun placeLocationAndLoadShelters(
    context: Context,
    mapView: MapView,
    location: GeoPoint,
    locationSnippet: String,
    userLocationTitle: String,
    viewModel: MapViewModel,
    shelterDescription: String,
    previousSelectedTitle: String?,
    nearestShelterTitle: String?,
    onPlaceCustomMarker: (Marker) -> Unit,
    onMarkerClicked: (MarkerInfo) -> Unit
): List<ShelterMarkerData> {
    // Any earlier position marker, from GPS or an address, is removed first so at most one stays
    // on the map.
    mapView.overlays.removeAll { it is Marker && it.title == userLocationTitle }
    val marker = Marker(mapView).apply {
        position = location
        title = userLocationTitle
        snippet = locationSnippet
        // A GPS fix gets the location icon; a chosen address gets the building icon.
        val isGps = locationSnippet == context.getString(R.string.gps_location_snippet)
        icon = ContextCompat.getDrawable(context, if (isGps) R.drawable.ic_my_location else R.drawable.ic_building)
        setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_CENTER)
    }
    mapView.overlays.add(marker)
    // The callback runs before the shelter lookup suspends, so caller state sees the new marker at
    // once.
    onPlaceCustomMarker(marker)
    mapView.controller.setCenter(location)

    val shelters = viewModel.getNearbyShelters(location, MapTilePreloader.CITY_AREA, NEARBY_RADIUS_KM)
    drawShelterMarkers(
        context, mapView, shelters, shelterDescription, previousSelectedTitle, nearestShelterTitle, onMarkerClicked
    )
    return shelters
}

/**
 * Groups shelters whose markers would overlap at the given zoom; each group is shown at its first
 * shelter.
 */
internal fun clusterShelters(shelters: List<ShelterMarkerData>, zoom: Double): List<ShelterCluster> {
    val clusters = mutableListOf<ShelterCluster>()
    for (shelter in shelters) {
        val point = GeoPoint(shelter.latitude, shelter.longitude)
        // 48 screen pixels in metres at this latitude and zoom; at 0.5 m per pixel that is 24 m,
        // and it halves with each zoom step.
        val radiusMeters = CLUSTER_RADIUS_PX * TileSystem.GroundResolution(point.latitude, zoom)
        // A shelter joins the first group within range; group centres never move, so results
        // depend on list order.
        val index = clusters.indexOfFirst { it.center.distanceToAsDouble(point) < radiusMeters }
        if (index < 0) {
            clusters += ShelterCluster(listOf(shelter), point)
        } else {
            clusters[index] = clusters[index].copy(shelters = clusters[index].shelters + shelter)
        }
    }
    return clusters
}

/**
 * Redraws the shelter markers for the map's current zoom: the nearest and the selected shelter get
 * their own icons, and a tap on a group zooms in on its shelters.
 */
internal fun drawShelterMarkers(
    context: Context,
    mapView: MapView,
    shelters: List<ShelterMarkerData>,
    shelterDescription: String,
    selectedTitle: String?,
    nearestTitle: String?,
    onMarkerClicked: (MarkerInfo) -> Unit
) {
    mapView.overlays.removeAll { it is Marker && it.id == SHELTER_MARKER_ID }
    for (cluster in clusterShelters(shelters, mapView.zoomLevelDouble)) {
        // singleOrNull is non-null only for a group of one, which is drawn as that shelter; larger
        // groups become a count marker.
        val shelter = cluster.shelters.singleOrNull()
        mapView.overlays.add(Marker(mapView).apply {
            id = SHELTER_MARKER_ID
            position = cluster.center
            setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_CENTER)
            if (shelter != null) {
                title = shelter.title
                snippet = shelter.snippet
                // when takes the first match, so a shelter that is both nearest and selected gets
                // the nearest icon.
                val iconRes = when (shelter.title) {
                    nearestTitle -> R.drawable.ic_bunker_nearest
                    selectedTitle -> R.drawable.ic_bunker_selected
                    else -> R.drawable.ic_bunker
                }
                icon = ContextCompat.getDrawable(context, iconRes)
                setOnMarkerClickListener { _, _ ->
                    onMarkerClicked(MarkerInfo(shelter.title, shelter.snippet, shelterDescription))
                    true
                }
            } else {
                title = context.getString(R.string.cluster_title_format, cluster.shelters.size)
                snippet = context.getString(R.string.cluster_tap_to_zoom)
                icon = ContextCompat.getDrawable(context, R.drawable.ic_bunker)
                setOnMarkerClickListener { _, map ->
                    focusOnPoints(map, cluster.shelters.map { GeoPoint(it.latitude, it.longitude) })
                    true
                }
            }
        })
    }
    mapView.invalidate()
}

/**
 * Finds the shelter nearest to the point, marks and selects it, and builds the route to it.
 */
suspend fun buildRouteToNearestShelter(
    context: Context,
    mapView: MapView,
    userLocation: GeoPoint,
    viewModel: MapViewModel,
    routeMode: String,
    userLocationTitle: String,
    nearestShelterDescription: String,
    setNearestShelterTitle: (String?) -> Unit,
    onMarkerClick: (MarkerInfo) -> Unit
) {
    // The nearest is chosen from the same radius search that draws the markers; an empty result
    // ends with a toast.
    val nearest = viewModel.getNearbyShelters(userLocation, MapTilePreloader.CITY_AREA, NEARBY_RADIUS_KM)
        .minByOrNull { userLocation.calculateDistanceKm(GeoPoint(it.latitude, it.longitude)) }
    if (nearest == null) return toast(context, context.getString(R.string.toast_no_nearby_shelters))

    val target = GeoPoint(nearest.latitude, nearest.longitude)
    val distanceKm = userLocation.calculateDistanceKm(target)
    // Under 0.05 km, that is 50 m, the user is taken to be at the shelter already and no route is
    // requested.
    if (distanceKm < SAME_BUILDING_KM) return toast(context, context.getString(R.string.toast_same_building))

    setNearestShelterTitle(nearest.title)
    onMarkerClick(MarkerInfo(nearest.title, nearest.snippet, nearestShelterDescription))
    toast(context, context.getString(R.string.toast_nearest_found_format, nearest.title, distanceKm))
    // The camera is framed before the network request, so it moves even if routing fails.
    focusOnPoints(mapView, listOf(userLocation, target))
    viewModel.setRouteLoading(true)
    try {
        val road = viewModel.buildRoute(userLocation, target, routeMode)
        if (road != null) {
            showRoute(mapView, road)
            viewModel.setRouteBuilt(true)
        }
        toast(context, context.getString(if (road != null) R.string.toast_route_built else R.string.toast_route_failed))
    } finally {
        viewModel.setRouteLoading(false)
    }
}

fun focusOnPoints(mapView: MapView, points: List<GeoPoint>) {
    mapView.zoomToBoundingBox(BoundingBox.fromGeoPointsSafe(points), false, FOCUS_BORDER_PX)
}

/**
 * Draws the road as the one route line on the map, replacing the previous one.
 */
fun showRoute(mapView: MapView, road: Road) {
    // Every Polyline on the map is removed, not only an earlier route.
    mapView.overlays.removeAll { it is Polyline }
    mapView.overlays.add(Polyline(mapView).apply {
        setPoints(road.mRouteHigh)
        title = mapView.context.getString(R.string.route_label)
        outlinePaint.color = Color.rgb(0x15, 0x65, 0xC0)
        outlinePaint.strokeWidth = 10f
    })
    mapView.invalidate()
}

internal fun toast(context: Context, text: String) {
    Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
}
