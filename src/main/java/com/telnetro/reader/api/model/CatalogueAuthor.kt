/*
 * Gson model of a catalogue author, read from the JSON keys name and uri.
 */
package com.telnetro.reader.api.model

import com.google.gson.annotations.SerializedName

data class CatalogueAuthor(
    @SerializedName("name") val name: String,
    @SerializedName("uri") val uri: String,
)
