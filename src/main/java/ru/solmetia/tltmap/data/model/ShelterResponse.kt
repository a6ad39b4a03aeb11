package ru.solmetia.tltmap.data.model

/**
 * Features list of the shelters file; each item accepts both address key spellings.
 */
data class ShelterResponse(
    val features: List<AddressFeature>
)
