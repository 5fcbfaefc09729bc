/*
 * Gson model of an entry's Dublin Core block, renaming identifier to id and issued to issuedAt.
 */
package com.telnetro.reader.api.model

import com.google.gson.annotations.SerializedName

data class DublinCore(
    @SerializedName("identifier") val id: String,
    @SerializedName("publisher") val publisher: String,
    @SerializedName("language") val language: String,
    @SerializedName("issued") val issuedAt: String,
)
