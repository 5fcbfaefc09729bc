// Stand-in for the reading-system SDK (com.telnetro.readingsystem.formatadapter.wpaudiobook): its
// loader of audio publications (a W3C publication manifest whose reading order is audio files),
// built on the first commit's audiobook classes: PublicationConstructorParams,
// BaseUrlResourceProvider, PublicationMetadataBuilder, TocBuilder, PublicationNavigation and
// PublicationAudioTimeline.
package com.telnetro.readingsystem.formatadapter.wpaudiobook

import android.net.Uri
import app.audio.PublicationAudioTimeline
import app.audiobook.publication.BaseUrlResourceProvider
import app.audiobook.publication.MetadataProperty
import app.audiobook.publication.PublicationConstructorParams
import app.audiobook.publication.PublicationMetadataBuilder
import app.audiobook.publication.PublicationNavigation
import app.audiobook.publication.TocBuilder
import app.metadata.JsonWritable
import app.typeref.UriUtils
import com.telnetro.core.io.ResourceProvider
import com.telnetro.core.io.TelnetroResult
import com.telnetro.readingsystem.audio.AudioTimeline
import com.telnetro.readingsystem.base.SyncMediaObjectData
import com.telnetro.readingsystem.base.SyncMediaSegmentData
import com.telnetro.readingsystem.base.ZalnoZoNavigation
import com.telnetro.readingsystem.exception.toTelnetroException
import java.io.FileNotFoundException
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import license.LicenseManager
import manifest.ProcessedManifest
import org.json.JSONException
import org.jsoup.Jsoup

/** Loads audio publications from the resources a provider serves. */
object WpAudioPublicationLoader {

    /**
     * Loads the publication that config's entry point leads to: a manifest's URL, an HTML page
     * linking to its manifest (link rel="publication"), or an LPF package, a zip with
     * publication.json at its root. URLs resolve against the provider's baseUrl.
     */
    suspend fun loadPublication(config: WpAudioPublicationLoadConfig): TelnetroResult<WpAudioPublication> =
        withContext(Dispatchers.IO) {
            // The engine checks the licence for every publication it opens.
            LicenseManager.checkLicense()
            try {
                TelnetroResult.Success(LoadedWpAudioPublication(constructorParams(config)))
            } catch (e: Exception) {
                TelnetroResult.Error(e.toTelnetroException())
            }
        }

    private fun constructorParams(config: WpAudioPublicationLoadConfig): PublicationConstructorParams {
        val provider = config.resourceProvider
        val base = provider.baseUrl?.let { Uri.parse(it) }
        val manifestUrl = when (val entry = config.entryPoint) {
            is WpAudioPublicationEntryPoint.PublicationManifest -> UriUtils.resolve(entry.url, base)
            is WpAudioPublicationEntryPoint.Lpf -> UriUtils.resolve("publication.json", base)
            is WpAudioPublicationEntryPoint.PrimaryEntryPage -> {
                val pageUrl = UriUtils.resolve(entry.url, base)
                val href = Jsoup.parse(fetchText(provider, pageUrl), pageUrl.toString()).selectFirst("link[rel=publication]")?.attr("href")
                    ?: throw AudioPublicationException(AudioPublicationErrorType.INVALID_MANIFEST, "The page links to no publication manifest: $pageUrl")
                UriUtils.resolve(href, pageUrl)
            }
        }
        return PublicationConstructorParams(
            provider,
            config.entryPoint is WpAudioPublicationEntryPoint.PublicationManifest,
            null,
            config.hashSignature,
            BaseUrlResourceProvider(provider, manifestUrl.toString()),
            manifestUrl,
            fetchText(provider, manifestUrl),
        )
    }
}

private fun fetchText(provider: ResourceProvider, url: Uri): String = try {
    provider.fetch(url.toString()).asBytes().toString(Charsets.UTF_8)
} catch (e: FileNotFoundException) {
    throw AudioPublicationException(AudioPublicationErrorType.RESOURCE_NOT_FOUND, "No resource at $url")
}

/** An audio publication as its manifest describes it; the reading order is its spine. */
private class LoadedWpAudioPublication(private val params: PublicationConstructorParams) : WpAudioPublication {
    private val processed = try {
        ProcessedManifest(params.manifestText, params.manifestUrl)
    } catch (e: JSONException) {
        throw AudioPublicationException(AudioPublicationErrorType.INVALID_MANIFEST, "${params.manifestUrl}: ${e.message}")
    }

    override val backingResourceProvider: ResourceProvider get() = params.backingResourceProvider

    override val manifest: WpManifest = object : WpManifest {
        override val manifestResourceProvider = params.manifestResourceProvider
        override val manifestUrl = params.manifestUrl
        override val processedManifestData = processed.data
        override val validationErrors = processed.errors
    }

    override val spine: List<WpAudioDocument> = processed.data.readingOrder.mapIndexed { index, resource ->
        WpAudioDocument(UriUtils.toContentUrl(Uri.parse(resource.url)), index, resource)
    }.ifEmpty {
        throw AudioPublicationException(AudioPublicationErrorType.MISSING_READING_ORDER, "The manifest has no reading order: ${params.manifestUrl}")
    }

    /** The resource of rel "contents"; Uri.EMPTY when the manifest names none. */
    override val navigationResourceUrl: Uri =
        processed.data.resources.firstOrNull { "contents" in it.rel }?.let { Uri.parse(it.url) } ?: Uri.EMPTY

    override val coverImageUrl: String = processed.data.resources.firstOrNull { "cover" in it.rel }?.url ?: ""

    override val profiles: List<String> get() = processed.conformsTo

    /** The manifest's URL: the timelines' resources resolve against it too. */
    override val defaultLocatorUrl: String = params.manifestUrl.toString()

    override val metadata: List<JsonWritable> = with(PublicationMetadataBuilder(processed.data)) {
        val data = processed.data
        addItems(MetadataProperty.identifier, PublicationMetadataBuilder.createIdentifierItems(MetadataProperty.identifier, data.identifiers))
        addItems(MetadataProperty.nameProperty, data.names.map { PublicationMetadataBuilder.createDirectedItem(MetadataProperty.nameProperty, it) })
        addItems(MetadataProperty.inLanguage, PublicationMetadataBuilder.createStringItems(MetadataProperty.inLanguage, data.languages))
        addItems(MetadataProperty.author, PublicationMetadataBuilder.createDirectedItems(MetadataProperty.author, data.authors))
        addItems(MetadataProperty.readBy, PublicationMetadataBuilder.createDirectedItems(MetadataProperty.readBy, data.readers))
        items
    }

    /** The table of contents of the contents resource (an HTML page); none without one. */
    private val navigation: PublicationNavigation by lazy {
        val toc = if (navigationResourceUrl == Uri.EMPTY) arrayListOf() else {
            val page = Jsoup.parse(fetchText(params.manifestResourceProvider, navigationResourceUrl), navigationResourceUrl.toString())
            TocBuilder(page, navigationResourceUrl, ArrayList(spine), params.hashSignature).buildToc()
        }
        PublicationNavigation(toc, params.hashSignature)
    }

    override suspend fun fetchPublicationNavigation(): TelnetroResult<ZalnoZoNavigation> = withContext(Dispatchers.IO) {
        try {
            TelnetroResult.Success(navigation)
        } catch (e: Exception) {
            TelnetroResult.Error(e.toTelnetroException())
        }
    }

    private var timelineCount = 0

    /**
     * One segment per document, playing its whole audio file; the durations the manifest gives
     * hold until the audio service measures the files.
     */
    override suspend fun createAudioTimeline(audioDocuments: List<WpAudioDocument>): TelnetroResult<AudioTimeline> {
        val segments = audioDocuments.mapIndexed { index, document ->
            SyncMediaSegmentData(document.indexInSpine, null, null, index, 0, null, document.linkedResource.duration?.let { (it * 1000).roundToInt() })
        }
        val mediaObjects = audioDocuments.map { SyncMediaObjectData(it.contentUrl, it.linkedResource.encodingFormat) }
        return TelnetroResult.Success(
            PublicationAudioTimeline(++timelineCount, segments, mediaObjects, params.manifestResourceProvider, params.hashSignature)
        )
    }
}
