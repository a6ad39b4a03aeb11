package ru.solmetia.tltmap.data.repository

/**
 * A road as stored by RouteCache: [latitude, longitude] pairs, length and duration.
 */
data class CachedRoute(
    val points: List<List<Double>>,
    val length: Double,
    val duration: Double
)
