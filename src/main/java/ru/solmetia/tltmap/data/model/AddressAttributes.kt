package ru.solmetia.tltmap.data.model

import com.google.gson.annotations.SerializedName

/**
 * Gson fills Address from either "Address" or "ADDRESS"; size may be absent.
 */
data class AddressAttributes(
    @field:SerializedName(value = "Address", alternate = ["ADDRESS"])
    val Address: String,
    val size: String? = null
)
