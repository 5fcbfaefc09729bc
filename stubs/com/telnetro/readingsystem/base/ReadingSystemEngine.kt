// Stand-in for the reading-system SDK (com.telnetro.readingsystem.base), written from the app's calls.
package com.telnetro.readingsystem.base

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.FrameLayout
import com.telnetro.core.io.RandomAccessDataSource
import com.telnetro.core.io.TelnetroResult
import com.telnetro.reader.main.controls.settings.model.SelectionColors
import com.telnetro.readingsystem.base.internal.EpubPackage
import com.telnetro.readingsystem.base.internal.EpubPublication
import com.telnetro.readingsystem.base.internal.PdfPublication
import com.telnetro.readingsystem.base.internal.StandInPublication
import com.telnetro.readingsystem.base.internal.StandInSyncMediaTimeline
import com.telnetro.readingsystem.base.internal.TextDocumentSearch
import com.telnetro.readingsystem.base.internal.ZipArchive
import com.telnetro.readingsystem.base.internal.withKnownSize
import com.telnetro.readingsystem.exception.TelnetroException
import com.telnetro.readingsystem.exception.toTelnetroException
import com.telnetro.readingsystem.search.ReaderDocumentSearch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import license.LicenseManager

/**
 * The reading system of one reading view: opens publications from data sources, and holds the
 * reader view, the document search and the sync-media players.
 */
class ReadingSystemEngine internal constructor(private val context: Context) {
    val readerView = ReaderView()

    private var publication: StandInPublication? = null
    private val players = ArrayList<SyncMediaPlayer>()

    val readerDocumentSearch: ReaderDocumentSearch = TextDocumentSearch { publication }

    /** The publication opened last, if any. */
    val openedPublication: ZalnoZo?
        get() = publication as? ZalnoZo

    /** Opens an EPUB from its bytes; it fails with a TelnetroException when the file is not one. */
    suspend fun loadEpubPublication(dataSource: RandomAccessDataSource, options: ReadingSessionOptions): EpubZalnoZo {
        val loaded = withContext(Dispatchers.IO) {
            try {
                EpubPublication(EpubPackage(ZipArchive(dataSource.withKnownSize())))
            } catch (e: Exception) {
                throw e.toTelnetroException()
            }
        }
        open(loaded, options)
        return loaded
    }

    fun loadEpubPublication(
        dataSource: RandomAccessDataSource,
        options: ReadingSessionOptions,
        onSuccess: (EpubZalnoZo) -> Any?,
        onError: (TelnetroException) -> Any?,
    ) {
        val loaded = try {
            EpubPublication(EpubPackage(ZipArchive(dataSource.withKnownSize())))
        } catch (e: Exception) {
            onError(e.toTelnetroException())
            return
        }
        open(loaded, options)
        onSuccess(loaded)
    }

    /** Opens a PDF; selectionColors are the text-selection colours of its pages. */
    suspend fun loadPdfPublication(
        dataSource: RandomAccessDataSource,
        options: ReadingSessionOptions,
        selectionColors: SelectionColors,
    ): PdfZalnoZo {
        val loaded = withContext(Dispatchers.IO) {
            try {
                PdfPublication(dataSource.withKnownSize())
            } catch (e: Exception) {
                throw e.toTelnetroException()
            }
        }
        open(loaded, options)
        return loaded
    }

    private fun open(loaded: StandInPublication, options: ReadingSessionOptions) {
        // The engine checks the licence for every publication it opens; a refusal reaches the
        // licence listeners.
        LicenseManager.checkLicense()
        players.toList().forEach { destroySyncMediaPlayer(it) }
        publication = loaded
        readerView.options = readerView.options.copy(publicationStyleOptions = options.publicationStyleOptions)
        readerView.publication = loaded
    }

    /** A player for a timeline made by this engine's publication. */
    suspend fun createSyncMediaPlayer(timeline: SyncMediaTimeline): TelnetroResult<SyncMediaPlayer> {
        if (timeline !is StandInSyncMediaTimeline) {
            return TelnetroResult.Error(TelnetroException("The timeline was not created by the Telnetro library", "INVALID_TIMELINE"))
        }
        if (timeline.zalnoZoDefaultLocatorUrl != openedPublication?.defaultLocatorUrl) {
            return TelnetroResult.Error(TelnetroException("The timeline belongs to a publication that is not open", "INVALID_TIMELINE"))
        }
        return withContext(Dispatchers.Main) {
            TelnetroResult.Success(SyncMediaPlayer(timeline, readerView, context).also { players.add(it) })
        }
    }

    fun destroySyncMediaPlayer(player: SyncMediaPlayer) {
        player.destroy()
        players.remove(player)
        if (readerView.syncMediaPlayer === player) readerView.syncMediaPlayer = null
    }

    internal fun destroy() {
        players.toList().forEach { destroySyncMediaPlayer(it) }
        publication = null
        readerView.publication = null
    }
}

/** A WebChromeClient the reading view hands its web content's requests (full-screen video) to. */
open class TelnetroWebChromeClient : WebChromeClient()

/**
 * The reading view of the layout. The SDK's renderer (a WebView engine) is not rebuilt: this is a
 * plain view, holding the reading system engine that does the work on the opened file.
 */
class TelnetroReadingSystemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {
    val readingSystemEngine = ReadingSystemEngine(context)

    /** The web view content is drawn in; the stand-in has none. */
    val webView: WebView? = null

    var webChromeClient: TelnetroWebChromeClient? = null
        @JvmName("setWebChromeClientValue") set

    fun setWebChromeClient(client: TelnetroWebChromeClient?) {
        webChromeClient = client
    }

    fun destroy() {
        readingSystemEngine.destroy()
    }
}
