package ru.solmetia.tltmap.data.model

/**
 * Point of a feature: x is the latitude and y the longitude.
 */
data class Geometry(
    val x: Double,
    val y: Double
)
