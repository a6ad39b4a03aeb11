/*
 * Wraps the list of features, each an Address with geometry.
 */
package ru.solmetia.tltmap.data.model

data class AddressResponse(
    val features: List<Address>
)
