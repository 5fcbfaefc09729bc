/*
 * Dispatches on an integer action code, casting owner and input to the types each code expects.
 * Code 0 returns the repository's book list stream for a query; codes 1, 3, 4 and 5 push a voice,
 * bookmarks, navigation items or a text alignment into their owners and return Unit. Code 2
 * chooses the playback sync media format for a publication, code 6 rewrites and updates reading
 * sessions, and code 7 maps visible pages to spine entries. Any other code builds publication
 * settings from the first stored display settings row, falling back to defaults.
 */
package app.bookshelf

import android.speech.tts.Voice
import app.accessibility.AccessibilitySettingsFragment
import app.bookmark.model.Bookmark
import app.bookmarks.BookmarksViewModelImpl
import app.navigation.model.NavigationItem
import app.playback.ReaderViewModel
import app.playback.PlaybackViewModel
import app.playback.TtsSettingsFragment
import app.bookmark.repository.ReaderSessionController
import app.repository.ReadingSessionRepository
import app.bookmark.repository.SettingsRepositoryImpl
import com.telnetro.reader.database.model.DisplaySettingsEntity
import com.telnetro.reader.database.model.ReadingSessionEntity
import com.telnetro.reader.main.controls.settings.model.PublicationSettings
import com.telnetro.reader.main.controls.settings.model.PublicationTextAlignment
import com.telnetro.reader.main.controls.settings.model.ThemeSettings
import com.telnetro.readingsystem.base.ZalnoZo
import com.telnetro.readingsystem.base.SyncMediaFormat
import com.telnetro.readingsystem.base.VisiblePage
import toc.ui.TocViewModel

class ReaderStateHandler(
    private val owner: Any,
    private val action: Int,
) : (Any?) -> Any? {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p0: Any?): Any? {
        return when (action) {
            // Reached through ForwardingListener2 code 0 in BookListViewModel's switchMap; the
            // input must be the query string.
            0 -> (owner as BookListViewModel).repository.getBookList(p0 as String)

            1 -> {
                (owner as TtsSettingsFragment).viewModel.selectVoice(p0 as Voice)
                Unit
            }

            2 -> {
                val publication = p0 as ZalnoZo
                val viewModel = (owner as PlaybackViewModel)
                // EPUB_MEDIA_OVERLAY is preferred over CONTENT_BLOCK_TTS; formats containing TTS
                // only give CONTENT_BLOCK_TTS, no formats give null with hasSyncMedia false, and
                // formats holding neither give null while hasSyncMedia stays true.
                val state = viewModel.currentState().copy(
                    syncMediaFormat =
                        if (publication.availableSyncMediaFormats.isNotEmpty()) {

                            if (publication.availableSyncMediaFormats.contains(SyncMediaFormat.EPUB_MEDIA_OVERLAY)) {
                                SyncMediaFormat.EPUB_MEDIA_OVERLAY
                            } else if (publication.availableSyncMediaFormats.contains(SyncMediaFormat.CONTENT_BLOCK_TTS)) {
                                SyncMediaFormat.CONTENT_BLOCK_TTS
                            } else {
                                null
                            }
                        } else {
                            null
                        },
                    hasSyncMedia = publication.availableSyncMediaFormats.isNotEmpty()
                )

                // The new state is stored before loadPublication is called.
                viewModel.updateState(state)
                // Only a publication offering a media overlay triggers loadPublication; a TTS-only
                // publication gets the new state alone.
                if (publication.availableSyncMediaFormats.contains(SyncMediaFormat.EPUB_MEDIA_OVERLAY)) {
                    viewModel.loadPublication()
                }
                Unit
            }

            3 -> {
                (owner as BookmarksViewModelImpl).bookmarks.value = p0 as List<Bookmark>
                Unit
            }

            4 -> {
                (owner as TocViewModel).navigationItems.value = p0 as List<NavigationItem>
                Unit
            }

            5 -> {
                val readerAccessibilitySettingsViewModel =
                    (owner as AccessibilitySettingsFragment).viewModel

                // The input is an ordinal into PublicationTextAlignment.entries; example: 0
                // selects the first entry, and an index past the end throws
                // IndexOutOfBoundsException.
                val localAlignment = PublicationTextAlignment.entries[p0 as Int]

                // Saving is skipped when the chosen alignment equals the current one.
                if (localAlignment != readerAccessibilitySettingsViewModel.currentSettings().textAlignment) {

                    readerAccessibilitySettingsViewModel.saveSettings(
                        readerAccessibilitySettingsViewModel.currentSettings().copy(
                            textAlignment = localAlignment
                        )
                    )
                }
                Unit
            }

            6 -> {
                val sessionRepository = owner as ReadingSessionRepository
                // Each session's id is replaced by a value read from positionStore once per
                // entity, and the DAO's update result is returned.
                sessionRepository.database.readingDao().update((p0 as List<ReadingSessionEntity>).map {
                    it.copy(
                        id = sessionRepository.positionStore.get(),
                    )
                })
            }

            // mapNotNull drops pages when the publication or its spine is null, and distinct
            // collapses pages sharing a document; example: spine indices 2, 2, 3 give spine
            // entries 2 and 3.
            7 -> (p0 as List<VisiblePage>).mapNotNull {
                    (owner as ReaderSessionController).readerState.publication?.spine?.get(it.readerDocumentIndexInSpine)
                }.distinct()

            else -> {
                // Only the first row counts; an empty list gives null, which leads to the default
                // settings below.
                val entity = (p0 as List<*>).firstOrNull() as DisplaySettingsEntity?

                val defaultSettings = (owner as SettingsRepositoryImpl).settingsStore.autoThemeDefault

                // Stored auto theme survives only if the store default is also true; example:
                // stored true with default false gives false, and appDarkThemeAvailable always
                // takes the default.
                val settings: PublicationSettings = entity?.publicationSettings?.let {
                    it.copy(
                        themeSettings = it.themeSettings.copy(
                            autoThemeEnabled = (it.themeSettings.autoThemeEnabled && defaultSettings),
                            appDarkThemeAvailable = defaultSettings
                        )
                    )
                } ?: PublicationSettings(
                    themeSettings = ThemeSettings(
                        autoThemeEnabled = defaultSettings,
                        appDarkThemeAvailable = defaultSettings
                    )
                )

                settings
            }
        }
    }
}

// Kind 1: the TTS settings view model chooses the voice with setVoice.
private fun ReaderViewModel.selectVoice(voice: Voice) = setVoice(voice)
