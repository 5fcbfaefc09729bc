/*
 * Holds one link parsed by Gson from the JSON keys rel, href and type.
 */
package com.telnetro.reader.api.model

import com.google.gson.annotations.SerializedName

data class Link(
    @SerializedName("rel") val relation: String,
    @SerializedName("href") val url: String,
    @SerializedName("type") val type: String
)
