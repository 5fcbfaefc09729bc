/*
 * Gson model of a whole catalogue feed: its own id, title, update time, links and authors, plus
 * the list of entries it carries.
 */
package com.telnetro.reader.api.model

import com.google.gson.annotations.SerializedName

data class TelnetroCatalogueResponse(
    @SerializedName("id") val id: String,
    @SerializedName("link") val links: List<Link>,
    @SerializedName("title") val title: String,
    @SerializedName("updated") val updatedAt: String,
    @SerializedName("author") val authors: List<CatalogueAuthor>,
    @SerializedName("entry") val entries: List<CatalogueEntry>,
)
