/*
 * Pairs AddressAttributes, which accept Address or ADDRESS keys, with geometry.
 */
package ru.solmetia.tltmap.data.model

data class AddressFeature(
    val attributes: AddressAttributes,
    val geometry: Geometry
)
