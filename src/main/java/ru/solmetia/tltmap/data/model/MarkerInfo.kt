/*
 * Describes a selectable map marker by its title, address and description.
 */
package ru.solmetia.tltmap.data.model

data class MarkerInfo(
    val title: String,
    val address: String,
    val description: String
)
