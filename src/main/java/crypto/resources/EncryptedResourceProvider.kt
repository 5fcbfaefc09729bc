/*
 * Wraps another ResourceProvider so that resources named in XML encryption entries come back as
 * EncryptedResourceResponse objects. At construction, entries are indexed by cipher reference URL
 * and encryption methods by name. fetch and fetchMetadata look up the backing result's metadata
 * URL in that index. A match is wrapped with its method, or has its encryption field cleared in
 * metadata. Any other URL passes through unchanged.
 */
package crypto.resources

import com.telnetro.core.io.ResourceProvider
import com.telnetro.core.io.ResourceRequestOptions
import com.telnetro.core.io.ResourceResponse
import com.telnetro.readingsystem.base.EncryptionMethod
import crypto.responses.EncryptedResourceResponse
import com.telnetro.core.io.ResourceMetadata
import xml.encryption.model.XmlEncryptionEntry

class EncryptedResourceProvider(
    xmlEncryptionEntries: List<XmlEncryptionEntry>,
    algorithms: ArrayList<EncryptionMethod>,
    private val backingResourceProvider: ResourceProvider,
) : ResourceProvider {
    private val entriesByUrl = mutableMapOf<String, XmlEncryptionEntry>()
    private val methodsByAlgorithm = mutableMapOf<String, EncryptionMethod>()
    override val baseUrl: String?
        get() = backingResourceProvider.baseUrl

    /**
     * A later entry with the same cipherRefUrl replaces an earlier one, and a later method with
     * the same name does the same.
     */
    init {
        for (entry in xmlEncryptionEntries) {
            entriesByUrl[entry.cipherRefUrl] = entry
        }

        for (algo in algorithms) {
            methodsByAlgorithm[algo.name] = algo
        }
    }

    /**
     * Computed once, after the init block has filled entriesByUrl, because initializers run in
     * declaration order; placed above init, it would see an empty map.
     */
    override val resourceManifest = backingResourceProvider.resourceManifest?.map { metadata ->
        when (entriesByUrl.containsKey(metadata.url)) {
            true -> metadata.copy(encryption = null)
            else -> metadata
        }
    }

    override fun acceptsUrl(url: String) = backingResourceProvider.acceptsUrl(url)

    override fun fetch(
        url: String,
        options: ResourceRequestOptions,
    ): ResourceResponse {
        val response = backingResourceProvider.fetch(url, options)
        // The key is the response's metadata URL, not the requested url, so matching follows
        // whatever URL the backing provider reports.
        val entry = entriesByUrl[response.metadata.url]

        if (entry != null) {
            // Ranged reads of encrypted entries throw, even though the backing fetch has already
            // run by this point.
            if (options.range != null) {
                throw ResourceException.RangeNotSupported()
            }

            val algorithmName = entry.algorithmName
            val algorithm = methodsByAlgorithm[algorithmName] ?: throw ResourceException.UnknownAlgorithm(algorithmName)
            return EncryptedResourceResponse(response, algorithm, entry)
        }

        return response
    }

    override fun fetchMetadata(
        url: String,
        options: ResourceRequestOptions,
    ): ResourceMetadata {
        val metadata = backingResourceProvider.fetchMetadata(url, options)
        val entry = entriesByUrl[metadata.url]

        if (entry != null) {
            val algorithmName = entry.algorithmName
            // The lookup only confirms the algorithm is registered, so metadata requests fail with
            // UnknownAlgorithm in the same cases as fetch.
            methodsByAlgorithm[algorithmName] ?: throw ResourceException.UnknownAlgorithm(algorithmName)
            return metadata.copy(encryption = null)
        }

        return metadata
    }
}
