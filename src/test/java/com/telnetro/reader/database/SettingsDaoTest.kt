/*
 * Tests the SettingsRepositoryImpl that Koin gives for SettingsStore. Display settings are saved
 * twice and must end up as one row, read through settingsDao and through observeSettings. Playback
 * settings are saved under one publication id and read back both for that id and for an id with
 * nothing stored.
 */
package com.telnetro.reader.database

import app.annotations.model.AnnotationColor
import app.bookmark.repository.SettingsRepositoryImpl
import app.bookmark.repository.SettingsStore
import com.telnetro.reader.BehindLicenceCheckApp
import com.telnetro.reader.database.model.DisplaySettingsEntity
import com.telnetro.reader.main.controls.settings.model.MediaPlaybackSettings
import com.telnetro.reader.main.controls.settings.model.PublicationSettings
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent.get
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.Locale

/** Display and playback settings, through the app's settings repository (SettingsStore). */
@RunWith(RobolectricTestRunner::class)
@Config(application = BehindLicenceCheckApp::class)
class SettingsDaoTest {
    private val settings = get<SettingsStore>(SettingsStore::class.java) as SettingsRepositoryImpl

    @Test
    fun displaySettingsAreSavedInTheOneSettingsRowAndObserved() {
        settings.createSettingsSession(PublicationSettings(fontSizeScale = 1.5)).io()
        settings.createSettingsSession(PublicationSettings(fontSizeScale = 2.0)).io()

        // Two saves still leave one row, keyed by DEFAULT's defaultLocator, so the second save
        // replaced the first.
        assertEquals(listOf(DisplaySettingsEntity.DEFAULT.defaultLocator), settings.settingsDao.getSettings().io().map { it.defaultLocator })
        // observeSettings(null) gives the latest save, 2.0; a delta of 0.0 demands exact equality.
        assertEquals(2.0, settings.observeSettings(null).first().fontSizeScale, 0.0)
    }

    @Test
    fun playbackSettingsAreKeptPerPublication() {
        val playback = MediaPlaybackSettings(0.5, 1.5, AnnotationColor.GREEN, Locale.FRENCH, "voice")
        settings.saveMediaSettings("a.epub", playback).io()

        assertEquals(playback, settings.getMediaSettings("a.epub").first())
        // An id with nothing saved gives a default MediaPlaybackSettings rather than an error or
        // no value.
        assertEquals(MediaPlaybackSettings(), settings.getMediaSettings("b.epub").first())
    }
}
