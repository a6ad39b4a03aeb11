/*
 * Pairs a list of shelters with one shared GeoPoint center.
 */
package ru.solmetia.tltmap

import org.osmdroid.util.GeoPoint
import ru.solmetia.tltmap.data.model.ShelterMarkerData

internal data class ShelterCluster(
    val shelters: List<ShelterMarkerData>,
    val center: GeoPoint
)
