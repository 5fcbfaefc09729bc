/*
 * Bridges native reader code and a web-side publication engine over the READER_PUBLICATION
 * channel, in two directions. Incoming decrypt requests are answered locally from the
 * ProtectedPublicationEntry found in publicationStore. Every other method sends a typed outgoing
 * request through the inherited bridge, suspends on await(), and casts the reply to the matching
 * incoming response type. The timeline creators record a per-publication listener before sending.
 * Resource reads are chunked: a start request, then next requests until a reply reports done, with
 * chunk reading done on the IO dispatcher.
 */
package app.zalnozo

import android.util.Base64
import com.telnetro.nativebridge.message.NativeBridgeChannelId
import com.telnetro.nativebridge.message.common.WebClientLocation
import com.telnetro.nativebridge.message.zalnozo.ZalnoZoIncomingRequest
import com.telnetro.nativebridge.message.zalnozo.ZalnoZoIncomingResponse
import com.telnetro.nativebridge.message.zalnozo.ZalnoZoOutgoingRequest
import com.telnetro.nativebridge.message.zalnozo.ZalnoZoOutgoingResponse
import com.telnetro.readingsystem.base.ContentBlockTargetFetchMode
import com.telnetro.readingsystem.base.FetchNavigationItemReferencesOptions
import com.telnetro.readingsystem.base.MediaOverlaySyncMediaTimelineConfiguration
import com.telnetro.readingsystem.base.ZalnoZoStorageAreaType
import com.telnetro.readingsystem.exception.DecryptionFailException
import com.telnetro.readingsystem.formatadapter.epub.EpubContentPositionTimelineOptions
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.withContext
import java.io.ByteArrayOutputStream
import kotlin.coroutines.CoroutineContext
import syncmedia.SyncMediaTtsContentBlockRendererOptions
import syncmedia.SyncMediaTtsTimelineContentTransformationOptions
import session.ReadingSessionState
import session.ProtectedPublicationEntry
import com.telnetro.readingsystem.base.ContentBlock
import com.telnetro.readingsystem.base.ContentBlockTarget
import com.telnetro.readingsystem.base.Locator
import com.telnetro.readingsystem.base.ZalnoZoNavigation
import com.telnetro.readingsystem.base.ZalnoZoNavigationItemReference

/**
 * The class is a coroutine scope on the main thread. ioDispatcher is a constructor parameter so
 * that chunk reading can be moved off Dispatchers.IO, for example to a test dispatcher.
 */
internal class ZalnoZoChannel(
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) : BridgeClient(),
    CoroutineScope {

    /**
     * Every request in this class is sent on this single channel, so replies are matched only by
     * the response type each method casts to.
     */
    private val channelId = NativeBridgeChannelId.READER_PUBLICATION

    /**
     * Because this is a SupervisorJob, a failing child coroutine launched in this scope does not
     * cancel its siblings or the scope.
     */
    private val job = SupervisorJob()

    /**
     * Must be assigned before decrypt requests arrive; while it is null, every decrypt lookup
     * yields null and handleRequest throws DecryptionFailException.
     */
    var publicationStore: ReadingSessionState? = null

    // 时间线监听器map
    private val timelineListeners: MutableMap<PublicationId, OnTimelineEventListener> = mutableMapOf()

    /**
     * The context is recomputed on each read but always combines the main dispatcher with the same
     * job, so cancelling job cancels everything launched here.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    /**
     * 处理解密资源请求
     */
    @Throws(DecryptionFailException::class)
    fun handleRequest(request: ZalnoZoIncomingRequest): ZalnoZoOutgoingResponse.DecryptResource {
        // The when has a single branch for the one request subtype. A null result from
        // decryptResource is turned into DecryptionFailException, so callers get either a response
        // or an exception.
        return when (request) {
            is ZalnoZoIncomingRequest.DecryptResource -> decryptResource(request)
        } ?: throw DecryptionFailException()
    }

    /**
     * Returns null rather than throwing, and handleRequest maps that null to the exception.
     */
    private fun decryptResource(request: ZalnoZoIncomingRequest.DecryptResource): ZalnoZoOutgoingResponse.DecryptResource? {
        // Any null link fails the whole lookup: no store, no publications map, or an unknown
        // publicationId.
        val publication = publicationStore?.store?.publications?.get(request.publicationId)
        // Only protected entries have encryption methods; any other entry type yields null.
        return if (publication is ProtectedPublicationEntry) {
            // The method is chosen by name from the request. An unknown name gives null through
            // ?., and so does a decrypt call that returns null. The payload arrives as Base64 and
            // is decoded without line wrapping; malformed Base64 makes Android's decoder throw
            // IllegalArgumentException, which is not DecryptionFailException.
            val decryptedBuffer =
                publication.encryptionMethods[request.encryptionMethodName]?.decrypt(
                    Base64.decode(request.base64, Base64.NO_WRAP),
                    request.resourceMetadata,
                    request.xmlEncryptionInfo
                )
            decryptedBuffer?.let {
                // NO_WRAP keeps the reply free of line breaks, mirroring how the request payload
                // was decoded.
                val encodeToString = Base64.encodeToString(it, Base64.NO_WRAP)
                ZalnoZoOutgoingResponse.DecryptResource(encodeToString)
            }
        } else
            null
    }

    /**
     * The listener is stored before the request goes out, so events sent while the timeline is
     * still being built can find it. A second timeline for the same publication replaces the
     * earlier listener, and the entry stays even if send or the cast fails.
     */
    suspend fun createEpubContentPositionTimeline(
        publicationId: PublicationId,
        profileId: Int,
        preferredReaderDocumentIndexes: ArrayList<Int>,
        options:EpubContentPositionTimelineOptions,
        eventListener: OnTimelineEventListener,
    ): ZalnoZoIncomingResponse.CreateEpubContentPositionTimeline {
        // 注册时间线监听器
        timelineListeners[publicationId] = eventListener
        // If the reply is any other response type, the cast throws ClassCastException. Every
        // request method here behaves the same way.
        return bridge.send(
            ZalnoZoOutgoingRequest.CreateEpubContentPositionTimeline(
                publicationId,
                profileId,
                preferredReaderDocumentIndexes,
                options
            ), channelId
        ).await() as ZalnoZoIncomingResponse.CreateEpubContentPositionTimeline
    }

    /**
     * Same listener registration as the EPUB position timeline. Note that the request constructor
     * receives batchSize before queueSize, the reverse of this method's parameter order, so keep
     * positions aligned if either signature changes. A null queueSize is passed through unchanged.
     */
    suspend fun createTtsSyncMediaTimeline(
        publicationId: PublicationId,
        profileId: Int,
        preferredReaderDocumentIndexes: List<Int>,
        queueSize: Int?,
        batchSize: Int,
        audioRendererOptions: SyncMediaTtsContentBlockRendererOptions,
        options: SyncMediaTtsTimelineContentTransformationOptions,
        eventListener: OnTimelineEventListener,
    ): ZalnoZoIncomingResponse.CreateTtsSyncMediaTimeline {
        // 注册时间线监听器
        timelineListeners[publicationId] = eventListener
        return bridge.send(
            ZalnoZoOutgoingRequest.CreateTtsSyncMediaTimeline(
                publicationId,
                profileId,
                preferredReaderDocumentIndexes,
                batchSize,
                queueSize,
                audioRendererOptions,
                options
            ), channelId
        ).await() as ZalnoZoIncomingResponse.CreateTtsSyncMediaTimeline
    }

    /**
     * Of the configuration, only audioRendererOptions is forwarded; nothing else in it reaches the
     * request.
     */
    suspend fun createEpubSyncMediaTimeline(
        publicationId: PublicationId,
        profileId: Int,
        preferredReaderDocumentIndexes: ArrayList<Int>,
        configuration: MediaOverlaySyncMediaTimelineConfiguration,
        eventListener: OnTimelineEventListener,
    ): ZalnoZoIncomingResponse.CreateEpubSyncMediaTimeline {
        // 注册时间线监听器
        timelineListeners[publicationId] = eventListener
        return bridge.send(
            ZalnoZoOutgoingRequest.CreateEpubSyncMediaTimeline(
                publicationId,
                profileId,
                preferredReaderDocumentIndexes,
                configuration.audioRendererOptions
            ), channelId
        ).await() as ZalnoZoIncomingResponse.CreateEpubSyncMediaTimeline
    }

    /**
     * Unlike the EPUB and TTS variants, the PDF timeline request carries no options beyond the
     * preferred document indexes.
     */
    suspend fun createPdfContentPositionTimeline(
        publicationId: PublicationId,
        profileId: Int,
        preferredReaderDocumentIndexes: ArrayList<Int>,
        eventListener: OnTimelineEventListener,
    ): ZalnoZoIncomingResponse.CreatePdfContentPositionTimeline {
        // 注册时间线监听器
        timelineListeners[publicationId] = eventListener
        return bridge.send(
            ZalnoZoOutgoingRequest.CreatePdfContentPositionTimeline(
                publicationId,
                profileId,
                preferredReaderDocumentIndexes,
            ), channelId
        ).await() as ZalnoZoIncomingResponse.CreatePdfContentPositionTimeline
    }

    /**
     * The native Locator is wrapped in WebClientLocation.Locator before sending, as in the other
     * location helpers. Only the index list is returned.
     */
    suspend fun fetchReaderDocumentIndexes(
        publicationId: PublicationId,
        location: Locator
    ): List<Int> {
        return (bridge.send(
            ZalnoZoOutgoingRequest.LocationFetchReaderDocuments(
                publicationId = publicationId,
                location = WebClientLocation.Locator(location)
            ),
            channelId
        ).await() as ZalnoZoIncomingResponse.LocationFetchReaderDocuments).readerDocumentIndexes
    }

    /**
     * Unwraps the navigation tree from the response and discards the wrapper.
     */
    suspend fun fetchPublicationNavigation(
        publicationId: PublicationId
    ): ZalnoZoNavigation {
        return (bridge.send(
            ZalnoZoOutgoingRequest.Navigation(
                publicationId = publicationId
            ),
            channelId
        ).await() as ZalnoZoIncomingResponse.Navigation).publicationNavigation
    }

    /**
     * timelineId refers to a timeline created by one of the create methods. The whole response is
     * returned instead of a single field.
     */
    suspend fun fetchPublicationNavigationWithTimelinePositions(
        publicationId: PublicationId,
        timelineId: Int,
    ): ZalnoZoIncomingResponse.FetchPublicationNavigationWithTimelinePositions {
        return bridge.send(
            ZalnoZoOutgoingRequest.FetchPublicationNavigationWithTimelinePositions(
                publicationId,
                timelineId,
            ), channelId
        ).await() as ZalnoZoIncomingResponse.FetchPublicationNavigationWithTimelinePositions
    }

    suspend fun fetchNavigationItemReferences(
        publicationId: PublicationId,
        locator: Locator,
        options: FetchNavigationItemReferencesOptions,
    ): List<ZalnoZoNavigationItemReference> {
        return (bridge.send(
            ZalnoZoOutgoingRequest.FetchNavigationItemReferences(
                publicationId, WebClientLocation.Locator(locator), options
            ), channelId
        ).await() as ZalnoZoIncomingResponse.FetchNavigationItemReferences).result
    }

    /**
     * A null locator in the reply is passed through, so callers must handle a navigation item that
     * cannot be resolved.
     */
    suspend fun fetchLocatorFromNavigationItem(
        publicationId: PublicationId,
        navigationItemReferenceId: Int
    ): Locator? {
        return (bridge.send(
            ZalnoZoOutgoingRequest.FetchLocatorFromNavigationItem(
                publicationId, navigationItemReferenceId
            ), channelId
        ).await() as ZalnoZoIncomingResponse.FetchLocatorFromNavigationItem).locator
    }

    /**
     * Returns a non-null locator spanning the document at readerDocumentIndex.
     */
    suspend fun fetchLocatorForEntireDocument(
        publicationId: PublicationId,
        readerDocumentIndex: Int
    ): Locator {
        return (bridge.send(
            ZalnoZoOutgoingRequest.FetchLocatorForEntireDocument(
                publicationId, readerDocumentIndex
            ), channelId
        ).await() as ZalnoZoIncomingResponse.FetchLocatorForEntireDocument).locator
    }

    /**
     * Here profileId is a String, while the timeline requests take an Int profile id.
     */
    suspend fun fetchLocatorFromHref(
        publicationId: PublicationId, profileId: String, href: String
    ): ZalnoZoIncomingResponse.EpubFetchLocatorFromHref {
        return bridge.send(
            ZalnoZoOutgoingRequest.EpubFetchLocatorFromHref(
                publicationId, profileId, href
            ), channelId
        ).await() as ZalnoZoIncomingResponse.EpubFetchLocatorFromHref
    }

    /**
     * The reply holds the root of the block tree, which may be null.
     */
    suspend fun fetchContentBlockTree(
        publicationId: PublicationId,
        readerDocumentIndex: Int
    ): ContentBlock? {
        return (bridge.send(
            ZalnoZoOutgoingRequest.FetchContentBlockTree(publicationId, readerDocumentIndex),
            channelId
        ).await() as ZalnoZoIncomingResponse.FetchContentBlockTree).contentBlocks
    }

    /**
     * Five values identify a spot inside a content block. They are forwarded in parameter order,
     * and a null locator is passed through.
     */
    suspend fun fetchLocatorFromContentBlock(
        publicationId: PublicationId,
        originPositionId: PositionId,
        contentBlockInstanceId: ContentBlockInstanceId,
        positionId: PositionId,
        offsetWithinContentBlock: Int
    ): Locator? {
        return (bridge.send(
            ZalnoZoOutgoingRequest.FetchLocatorFromContentBlock(
                publicationId,
                originPositionId,
                contentBlockInstanceId,
                positionId,
                offsetWithinContentBlock
            ), channelId
        ).await() as ZalnoZoIncomingResponse.FetchLocatorFromContentBlock).locator
    }

    /**
     * The first round trip opens the stream and already carries the first chunk. If that reply is
     * done, the resource fits in one chunk and no further requests are sent. Otherwise the
     * remaining chunks are pulled with the stream id.
     */
    suspend fun getResourceStream(publicationId: PublicationId, href: String): ByteArray {
        val start = bridge.send(
            ZalnoZoOutgoingRequest.ResourceStreamStart(publicationId, href),
            channelId
        ).await() as ZalnoZoIncomingResponse.ResourceStreamStart

        // Accumulates every chunk in arrival order; it lives only for this call, and its bytes are
        // returned at the end.
        val buffer = ByteArrayOutputStream()

        // 跑在 IO（Dispatchers.IO）上
        withContext(ioDispatcher) {
            // Chunk decoding and copying run on ioDispatcher, keeping the main-thread scope free;
            // the bridge sends stay in the caller's context.
            readFirstChunk(buffer, start)
        }

        // The done flag on the start reply decides whether pumping is needed at all.
        if (!start.done) {
            pumpResourceStream(start.streamId, buffer)
        }
        return buffer.toByteArray()
    }

    /**
     * Each loop pass is one request and reply. The chunk is read into the buffer before done is
     * checked, so the final chunk is kept. The loop stops only when a reply sets done.
     */
    private suspend fun pumpResourceStream(streamId: Int, buffer: ByteArrayOutputStream) {
        while (true) {
            val next =
                resourceStreamNext(streamId)
            // Switching to ioDispatcher on every pass keeps the decoding off the main thread even
            // though each request is sent from the caller's context.
            withContext(ioDispatcher) {
                readNextChunk(next, buffer)
            }
            if (next.done) break
        }
    }

    /**
     * Requests the next chunk for streamId and casts the reply like the other requests do.
     */
    private suspend fun resourceStreamNext(streamId: Int): ZalnoZoIncomingResponse.ResourceStreamNext {
        return bridge.send(
            ZalnoZoOutgoingRequest.ResourceStreamNext(streamId), channelId
        ).await() as ZalnoZoIncomingResponse.ResourceStreamNext
    }

    /**
     * Every exception is caught and ignored, including a failed cast. The try then yields Unit,
     * which is why the return type is Any. On success it yields the StorageSetItems response.
     */
    suspend fun storeItems(publicationId: PublicationId, area: ZalnoZoStorageAreaType, items: List<StorageItem>, global: Boolean): Any {
        return try {
            bridge.send(
                ZalnoZoOutgoingRequest.StorageSetItems(publicationId, area, items, global),
                channelId
            ).await() as ZalnoZoIncomingResponse.StorageSetItems
        } catch (_: Exception) {
        }
    }

    /**
     * The first location is always a native Locator and is wrapped here. The second is already a
     * WebClientLocation and is sent as given. The same split holds for the other two-location
     * queries below.
     */
    suspend fun locationContains(publicationId: PublicationId, location1: Locator, location2: WebClientLocation): Boolean? {
        return (bridge.send(
            ZalnoZoOutgoingRequest.LocationContains(
                publicationId,
                WebClientLocation.Locator(location1),
                location2,
            ), channelId
        ).await() as ZalnoZoIncomingResponse.LocationContains).result
    }

    /**
     * maxCharacters caps how many characters before the location are requested.
     */
    suspend fun locationTextContentBefore(publicationId: PublicationId, location: Locator, maxCharacters: Int): String {
        return (bridge.send(
            ZalnoZoOutgoingRequest.LocationTextContentBefore(
                publicationId,
                WebClientLocation.Locator(location),
                maxCharacters,
            ), channelId
        ).await() as ZalnoZoIncomingResponse.LocationTextContentBefore).result
    }

    /**
     * Collapsing to the start returns a non-null Locator, whereas locationCollapseToEnd below may
     * return null.
     */
    suspend fun locationCollapseToStart(publicationId: PublicationId, location: Locator): Locator {
        return (bridge.send(
            ZalnoZoOutgoingRequest.LocationCollapseToStart(
                publicationId,
                WebClientLocation.Locator(location),
            ), channelId
        ).await() as ZalnoZoIncomingResponse.LocationCollapseToStart).result
    }

    /**
     * A null result is passed through when no range comes back.
     */
    suspend fun locationCreateRange(publicationId: PublicationId, location1: Locator, location2: WebClientLocation): Locator? {
        return (bridge.send(
            ZalnoZoOutgoingRequest.LocationCreateRange(
                publicationId,
                WebClientLocation.Locator(location1),
                location2,
            ), channelId
        ).await() as ZalnoZoIncomingResponse.LocationCreateRange).result
    }

    /**
     * A nullable result lets the reply express "unknown" in addition to true or false.
     */
    suspend fun locationIntersects(publicationId: PublicationId, location1: Locator, location2: WebClientLocation): Boolean? {
        return (bridge.send(
            ZalnoZoOutgoingRequest.LocationIntersects(
                publicationId,
                WebClientLocation.Locator(location1),
                location2,
            ), channelId
        ).await() as ZalnoZoIncomingResponse.LocationIntersects).result
    }

    /**
     * Same nullable-Boolean shape as locationIsBefore, with the order of the two locations given
     * by parameter position.
     */
    suspend fun locationIsAfter(publicationId: PublicationId, location1: Locator, location2: WebClientLocation): Boolean? {
        return (bridge.send(
            ZalnoZoOutgoingRequest.LocationIsAfter(
                publicationId,
                WebClientLocation.Locator(location1),
                location2,
            ), channelId
        ).await() as ZalnoZoIncomingResponse.LocationIsAfter).result
    }

    /**
     * location1 is wrapped; location2 is forwarded unchanged.
     */
    suspend fun locationIsBefore(publicationId: PublicationId, location1: Locator, location2: WebClientLocation): Boolean? {
        return (bridge.send(
            ZalnoZoOutgoingRequest.LocationIsBefore(
                publicationId,
                WebClientLocation.Locator(location1),
                location2,
            ), channelId
        ).await() as ZalnoZoIncomingResponse.LocationIsBefore).result
    }

    /**
     * May return null, unlike locationCollapseToStart.
     */
    suspend fun locationCollapseToEnd(publicationId: PublicationId, location: Locator): Locator? {
        return (bridge.send(
            ZalnoZoOutgoingRequest.LocationCollapseToEnd(
                publicationId,
                WebClientLocation.Locator(location),
            ), channelId
        ).await() as ZalnoZoIncomingResponse.LocationCollapseToEnd).result
    }

    /**
     * The counterpart of locationTextContentBefore, reading text after the location up to
     * maxCharacters.
     */
    suspend fun locationTextContentAfter(publicationId: PublicationId, location: Locator, maxCharacters: Int): String {
        return (bridge.send(
            ZalnoZoOutgoingRequest.LocationTextContentAfter(
                publicationId,
                WebClientLocation.Locator(location),
                maxCharacters,
            ), channelId
        ).await() as ZalnoZoIncomingResponse.LocationTextContentAfter).result
    }

    /**
     * Unlike the other comparisons, equality returns a non-null Boolean.
     */
    suspend fun locationEquals(publicationId: PublicationId, location1: Locator, location2: WebClientLocation): Boolean {
        return (bridge.send(
            ZalnoZoOutgoingRequest.LocationEquals(
                publicationId,
                WebClientLocation.Locator(location1),
                location2,
            ), channelId
        ).await() as ZalnoZoIncomingResponse.LocationEquals).result
    }

    /**
     * Returns the full text covered by the location, with no character limit.
     */
    suspend fun locationTextContent(publicationId: PublicationId, location: Locator): String {
        return (bridge.send(
            ZalnoZoOutgoingRequest.LocationTextContent(
                publicationId,
                WebClientLocation.Locator(location),
            ), channelId
        ).await() as ZalnoZoIncomingResponse.LocationTextContent).result
    }

    /**
     * This method takes an already wrapped WebClientLocation.Locator rather than a native Locator,
     * so callers wrap it themselves. mode is forwarded to select the kind of fetch.
     */
    suspend fun getContentBlockTargets(publicationId: PublicationId, locator: WebClientLocation.Locator, mode: ContentBlockTargetFetchMode): List<ContentBlockTarget> {
        return (bridge.send(
            ZalnoZoOutgoingRequest.LocationFetchContentBlockTargets(
                publicationId,
                locator,
                mode,
            ), channelId
        ).await() as ZalnoZoIncomingResponse.LocationFetchContentBlockTargets).contentBlockTargets
    }
}
