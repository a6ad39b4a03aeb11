/*
 * Carries the single required ADDRESS string used inside Address.
 */
package ru.solmetia.tltmap.data.model

data class Attributes(
    val ADDRESS: String
)
