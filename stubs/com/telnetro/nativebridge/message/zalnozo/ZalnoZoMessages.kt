// Stand-in for the reading-system SDK (com.telnetro.nativebridge.message.zalnozo), written from the calls in app/zalnozo.
package com.telnetro.nativebridge.message.zalnozo

import app.zalnozo.ContentBlockInstanceId
import app.zalnozo.PositionId
import app.zalnozo.PublicationId
import app.zalnozo.StorageItem
import com.telnetro.core.io.ResourceMetadata
import com.telnetro.nativebridge.message.NativeBridgeMessage
import com.telnetro.nativebridge.message.common.WebClientLocation
import com.telnetro.readingsystem.base.ContentBlock
import com.telnetro.readingsystem.base.ContentBlockTarget
import com.telnetro.readingsystem.base.ContentBlockTargetFetchMode
import com.telnetro.readingsystem.base.FetchNavigationItemReferencesOptions
import com.telnetro.readingsystem.base.Locator
import com.telnetro.readingsystem.base.ZalnoZoNavigation
import com.telnetro.readingsystem.base.ZalnoZoNavigationItemReference
import com.telnetro.readingsystem.base.ZalnoZoStorageAreaType
import com.telnetro.readingsystem.formatadapter.epub.EpubContentPositionTimelineOptions
import syncmedia.SyncMediaAudioRendererOptions
import syncmedia.SyncMediaTtsContentBlockRendererOptions
import syncmedia.SyncMediaTtsTimelineContentTransformationOptions
import xml.encryption.model.XmlEncryptionEntry

/** Requests the SDK sends on the READER_PUBLICATION channel. */
sealed class ZalnoZoOutgoingRequest : NativeBridgeMessage() {
    data class CreateEpubContentPositionTimeline(val publicationId: PublicationId, val profileId: Int, val preferredReaderDocumentIndexes: ArrayList<Int>, val options: EpubContentPositionTimelineOptions) : ZalnoZoOutgoingRequest()
    data class CreateTtsSyncMediaTimeline(
        val publicationId: PublicationId,
        val profileId: Int,
        val preferredReaderDocumentIndexes: List<Int>,
        val batchSize: Int,
        val queueSize: Int?,
        val audioRendererOptions: SyncMediaTtsContentBlockRendererOptions,
        val options: SyncMediaTtsTimelineContentTransformationOptions,
    ) : ZalnoZoOutgoingRequest()
    data class CreateEpubSyncMediaTimeline(val publicationId: PublicationId, val profileId: Int, val preferredReaderDocumentIndexes: ArrayList<Int>, val audioRendererOptions: SyncMediaAudioRendererOptions) : ZalnoZoOutgoingRequest()
    data class CreatePdfContentPositionTimeline(val publicationId: PublicationId, val profileId: Int, val preferredReaderDocumentIndexes: ArrayList<Int>) : ZalnoZoOutgoingRequest()
    data class LocationFetchReaderDocuments(val publicationId: PublicationId, val location: WebClientLocation) : ZalnoZoOutgoingRequest()
    data class Navigation(val publicationId: PublicationId) : ZalnoZoOutgoingRequest()
    data class FetchPublicationNavigationWithTimelinePositions(val publicationId: PublicationId, val timelineId: Int) : ZalnoZoOutgoingRequest()
    data class FetchNavigationItemReferences(val publicationId: PublicationId, val location: WebClientLocation, val options: FetchNavigationItemReferencesOptions) : ZalnoZoOutgoingRequest()
    data class FetchLocatorFromNavigationItem(val publicationId: PublicationId, val navigationItemReferenceId: Int) : ZalnoZoOutgoingRequest()
    data class FetchLocatorForEntireDocument(val publicationId: PublicationId, val readerDocumentIndex: Int) : ZalnoZoOutgoingRequest()
    data class EpubFetchLocatorFromHref(val publicationId: PublicationId, val profileId: String, val href: String) : ZalnoZoOutgoingRequest()
    data class FetchContentBlockTree(val publicationId: PublicationId, val readerDocumentIndex: Int) : ZalnoZoOutgoingRequest()
    data class FetchLocatorFromContentBlock(
        val publicationId: PublicationId,
        val originPositionId: PositionId,
        val contentBlockInstanceId: ContentBlockInstanceId,
        val positionId: PositionId,
        val offsetWithinContentBlock: Int,
    ) : ZalnoZoOutgoingRequest()
    data class ResourceStreamStart(val publicationId: PublicationId, val href: String) : ZalnoZoOutgoingRequest()
    data class ResourceStreamNext(val streamId: Int) : ZalnoZoOutgoingRequest()
    data class StorageSetItems(val publicationId: PublicationId, val area: ZalnoZoStorageAreaType, val items: List<StorageItem>, val global: Boolean) : ZalnoZoOutgoingRequest()
    data class LocationContains(val publicationId: PublicationId, val location1: WebClientLocation, val location2: WebClientLocation) : ZalnoZoOutgoingRequest()
    data class LocationCreateRange(val publicationId: PublicationId, val location1: WebClientLocation, val location2: WebClientLocation) : ZalnoZoOutgoingRequest()
    data class LocationIntersects(val publicationId: PublicationId, val location1: WebClientLocation, val location2: WebClientLocation) : ZalnoZoOutgoingRequest()
    data class LocationIsAfter(val publicationId: PublicationId, val location1: WebClientLocation, val location2: WebClientLocation) : ZalnoZoOutgoingRequest()
    data class LocationIsBefore(val publicationId: PublicationId, val location1: WebClientLocation, val location2: WebClientLocation) : ZalnoZoOutgoingRequest()
    data class LocationEquals(val publicationId: PublicationId, val location1: WebClientLocation, val location2: WebClientLocation) : ZalnoZoOutgoingRequest()
    data class LocationTextContentBefore(val publicationId: PublicationId, val location: WebClientLocation, val maxCharacters: Int) : ZalnoZoOutgoingRequest()
    data class LocationTextContentAfter(val publicationId: PublicationId, val location: WebClientLocation, val maxCharacters: Int) : ZalnoZoOutgoingRequest()
    data class LocationTextContent(val publicationId: PublicationId, val location: WebClientLocation) : ZalnoZoOutgoingRequest()
    data class LocationCollapseToStart(val publicationId: PublicationId, val location: WebClientLocation) : ZalnoZoOutgoingRequest()
    data class LocationCollapseToEnd(val publicationId: PublicationId, val location: WebClientLocation) : ZalnoZoOutgoingRequest()
    data class LocationFetchContentBlockTargets(val publicationId: PublicationId, val location: WebClientLocation.Locator, val mode: ContentBlockTargetFetchMode) : ZalnoZoOutgoingRequest()
}

/** The engine's answers on the READER_PUBLICATION channel. */
sealed class ZalnoZoIncomingResponse : NativeBridgeMessage() {
    data class CreateEpubContentPositionTimeline(val timelineId: Int, val length: Int) : ZalnoZoIncomingResponse()
    data class CreateTtsSyncMediaTimeline(val timelineId: Int) : ZalnoZoIncomingResponse()
    data class CreateEpubSyncMediaTimeline(val timelineId: Int) : ZalnoZoIncomingResponse()
    data class CreatePdfContentPositionTimeline(val timelineId: Int, val length: Int) : ZalnoZoIncomingResponse()
    data class LocationFetchReaderDocuments(val readerDocumentIndexes: List<Int>) : ZalnoZoIncomingResponse()
    data class Navigation(val publicationNavigation: ZalnoZoNavigation) : ZalnoZoIncomingResponse()
    data class FetchPublicationNavigationWithTimelinePositions(val publicationNavigation: ZalnoZoNavigation, val timelinePositions: List<Int?>) : ZalnoZoIncomingResponse()
    data class FetchNavigationItemReferences(val result: List<ZalnoZoNavigationItemReference>) : ZalnoZoIncomingResponse()
    data class FetchLocatorFromNavigationItem(val locator: Locator?) : ZalnoZoIncomingResponse()
    data class FetchLocatorForEntireDocument(val locator: Locator) : ZalnoZoIncomingResponse()
    data class EpubFetchLocatorFromHref(val locator: Locator?) : ZalnoZoIncomingResponse()
    data class FetchContentBlockTree(val contentBlocks: ContentBlock?) : ZalnoZoIncomingResponse()
    data class FetchLocatorFromContentBlock(val locator: Locator?) : ZalnoZoIncomingResponse()
    /** The first chunk of a resource stream (base64); done when it is the only one. */
    data class ResourceStreamStart(val streamId: Int, val base64: String, val done: Boolean) : ZalnoZoIncomingResponse()
    data class ResourceStreamNext(val base64: String, val done: Boolean) : ZalnoZoIncomingResponse()
    object StorageSetItems : ZalnoZoIncomingResponse()
    data class LocationContains(val result: Boolean?) : ZalnoZoIncomingResponse()
    data class LocationCreateRange(val result: Locator?) : ZalnoZoIncomingResponse()
    data class LocationIntersects(val result: Boolean?) : ZalnoZoIncomingResponse()
    data class LocationIsAfter(val result: Boolean?) : ZalnoZoIncomingResponse()
    data class LocationIsBefore(val result: Boolean?) : ZalnoZoIncomingResponse()
    data class LocationEquals(val result: Boolean) : ZalnoZoIncomingResponse()
    data class LocationTextContentBefore(val result: String) : ZalnoZoIncomingResponse()
    data class LocationTextContentAfter(val result: String) : ZalnoZoIncomingResponse()
    data class LocationTextContent(val result: String) : ZalnoZoIncomingResponse()
    data class LocationCollapseToStart(val result: Locator) : ZalnoZoIncomingResponse()
    data class LocationCollapseToEnd(val result: Locator?) : ZalnoZoIncomingResponse()
    data class LocationFetchContentBlockTargets(val contentBlockTargets: List<ContentBlockTarget>) : ZalnoZoIncomingResponse()
}

/** Requests the engine sends to the SDK on the READER_PUBLICATION channel. */
sealed class ZalnoZoIncomingRequest : NativeBridgeMessage() {
    data class DecryptResource(
        val publicationId: PublicationId,
        val encryptionMethodName: String,
        val base64: String,
        val resourceMetadata: ResourceMetadata,
        val xmlEncryptionInfo: XmlEncryptionEntry,
    ) : ZalnoZoIncomingRequest()
}

sealed class ZalnoZoOutgoingResponse : NativeBridgeMessage() {
    data class DecryptResource(val base64: String) : ZalnoZoOutgoingResponse()
}
