// Stand-in for the reading-system SDK (com.telnetro.core.io), written from the app's calls.
package com.telnetro.core.io

import java.io.ByteArrayInputStream
import java.io.IOException
import java.io.InputStream

/** A byte range of a resource; a null end reads to the end of the resource. */
data class ByteRange(val start: Long, val endInclusive: Long? = null)

data class ResourceRequestOptions(val range: ByteRange? = null)

/** What is known about a resource before it is read. encryption names the algorithm, if any. */
data class ResourceMetadata(
    val url: String,
    val size: Long? = null,
    val rangeSupported: Boolean? = null,
    val encryption: String? = null,
    val mediaType: String? = null,
)

/** A fetched resource. */
interface ResourceResponse {
    val metadata: ResourceMetadata

    fun asInputStream(): InputStream

    fun asBytes(): ByteArray = asInputStream().use { it.readBytes() }
}

/** A resource held in memory. */
class ByteArrayResourceResponse(
    override val metadata: ResourceMetadata,
    private val bytes: ByteArray,
) : ResourceResponse {
    override fun asInputStream(): InputStream = ByteArrayInputStream(bytes)

    override fun asBytes(): ByteArray = bytes
}

/** Serves the resources of a publication by URL. */
interface ResourceProvider {
    val baseUrl: String?
    val resourceManifest: List<ResourceMetadata>?

    fun acceptsUrl(url: String): Boolean

    @Throws(IOException::class)
    fun fetch(resourceHref: String, options: ResourceRequestOptions = ResourceRequestOptions()): ResourceResponse

    @Throws(IOException::class)
    fun fetchMetadata(resourceHref: String, options: ResourceRequestOptions = ResourceRequestOptions()): ResourceMetadata
}

class RangeRequestNotSupportedException(message: String? = "Range requests are not supported") : IOException(message)

class ResourceTemporarilyUnavailableException(message: String? = "Resource temporarily unavailable", cause: Throwable? = null) :
    IOException(message, cause)
