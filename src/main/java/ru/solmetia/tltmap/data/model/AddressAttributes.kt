package ru.solmetia.tltmap.data.model

import com.google.gson.annotations.SerializedName

/**
 * Gson fills address from either "Address" or "ADDRESS"; size may be absent.
 */
data class AddressAttributes(
    @field:SerializedName(value = "Address", alternate = ["ADDRESS"])
    val address: String,
    val size: String? = null
)
