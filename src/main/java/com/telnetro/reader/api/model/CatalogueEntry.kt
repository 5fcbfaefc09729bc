/*
 * Gson model of one catalogue entry that renames JSON keys to Kotlin names, such as updated to
 * updatedAt, category to categories and dc to dublinCore; CatalogueEntryMapper reads its links and
 * authors.
 */
package com.telnetro.reader.api.model

import com.google.gson.annotations.SerializedName

data class CatalogueEntry(
    @SerializedName("id") val id: String,
    @SerializedName("title") val title: String,
    @SerializedName("updated") val updatedAt: String,
    @SerializedName("category") val categories: List<CatalogueCategory>,
    @SerializedName("author") val authors: List<CatalogueAuthor>,
    @SerializedName("rights") val rights: String,
    @SerializedName("summary") val summary: String,
    @SerializedName("link") val links: List<Link>,
    @SerializedName("dc") val dublinCore: DublinCore,
)
