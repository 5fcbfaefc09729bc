/*
 * Wraps another resource provider so that urls passed to fetch and fetchMetadata are first
 * resolved against the parsed base url and then normalized before the backing provider sees them.
 * The manifest and the acceptsUrl check pass straight through unchanged.
 */
package app.audiobook.publication

import android.net.Uri
import app.typeref.UriUtils
import com.telnetro.core.io.ResourceProvider
import com.telnetro.core.io.ResourceRequestOptions
import com.telnetro.core.io.ResourceResponse

/**
 * A custom implementation of [ResourceProvider] that handles relative resource urls that
 * are using the given baseUrl.
 */
class BaseUrlResourceProvider(
    private val backingProvider: ResourceProvider,
    override val baseUrl: String?
) : ResourceProvider {
    /**
     * Parsed once at construction, and null when baseUrl is null.
     */
    private val baseUri = baseUrl?.let { Uri.parse(it) }

    override val resourceManifest get() = backingProvider.resourceManifest

    /**
     * The url is checked here as given, not resolved against baseUri.
     */
    override fun acceptsUrl(url: String) = backingProvider.acceptsUrl(url)

    override fun fetch(url: String, options: ResourceRequestOptions): ResourceResponse {
        val uri = UriUtils.normalize(UriUtils.resolve(url, baseUri))
        return backingProvider.fetch(uri.toString(), options)
    }

    override fun fetchMetadata(url: String, options: ResourceRequestOptions) =
        backingProvider.fetchMetadata(UriUtils.normalize(UriUtils.resolve(url, baseUri)).toString(), options)
}
