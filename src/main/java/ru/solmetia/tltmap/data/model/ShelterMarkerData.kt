package ru.solmetia.tltmap.data.model

// Data class for shelter marker information
data class ShelterMarkerData(
    val title: String,
    val snippet: String,
    val latitude: Double,
    val longitude: Double
)
