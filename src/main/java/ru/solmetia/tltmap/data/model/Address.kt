/*
 * Holds one address record: its ADDRESS attributes and its geometry.
 */
package ru.solmetia.tltmap.data.model

data class Address(
    val attributes: Attributes,
    val geometry: Geometry
)
