/*
 * Gson model of one catalogue category, holding its scheme, term and display label as read from
 * JSON.
 */
package com.telnetro.reader.api.model

import com.google.gson.annotations.SerializedName

data class CatalogueCategory(
    @SerializedName("scheme") val scheme: String,
    @SerializedName("term") val term: String,
    @SerializedName("label") val label: String,
)
