package ru.solmetia.tltmap.data.repository

import org.osmdroid.util.GeoPoint

// Расстояние по дуге большого круга в километрах
fun GeoPoint.calculateDistanceKm(other: GeoPoint): Double = distanceToAsDouble(other) / 1000
