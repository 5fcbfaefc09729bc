/*
 * Provides the application class that the tests run under. It starts the Koin graph from appModule
 * and sets the bookshelf's starting theme from saved preferences, so every activity a test builds
 * finds both ready.
 */
package com.telnetro.reader

import android.app.Application
import android.os.Build
import androidx.preference.PreferenceManager
import app.bookshelf.BookshelfViewModel
import app.reader.support.isNightMode
import com.telnetro.reader.main.controls.settings.model.ReadingSystemTheme
import com.telnetro.readingsystem.base.TelnetroReaderFramework
import di.appModule
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin

/**
 * Test-scope application: what [ReaderDemoApp.onCreate] does after the SDK licence call, which the
 * SDK stand-in refuses for every key. Tests and tries of the app's screens start here, behind the
 * licence check; the shipped application itself stops at that check.
 */
class BehindLicenceCheckApp : Application() {

    override fun onCreate() {
        super.onCreate()
        TelnetroReaderFramework.debugEnabled = false

        // Robolectric makes a new application for each test in one process.
        stopKoin()
        // appModule supplies the database and repositories that the tests later fetch through
        // GlobalContext.
        startKoin {
            androidContext(this@BehindLicenceCheckApp)
            modules(appModule)
        }

        val preferences = PreferenceManager.getDefaultSharedPreferences(this)
        // A try's own catalogue server: -Dcatalogue_base_url=http://… is the setting the app reads
        // its catalogue's address from.
        System.getProperty("catalogue_base_url")?.let { preferences.edit().putString("catalogue_base_url", it).commit() }
        // A value of -1 stands for no saved choice; it falls outside the indices check below, so
        // the theme is left as it is.
        val themeOption = preferences.getInt("theme_key", -1)
        // When nothing is saved, following the system's dark mode is on by default from API 29 and
        // off before it.
        val useAutoDarkTheme = preferences.getBoolean("auto_dark_theme_key", Build.VERSION.SDK_INT >= 29)
        // The automatic theme takes priority over any saved index. A saved index is used only if
        // it is a valid position in ReadingSystemTheme.values(), so -1 or a stale index leaves
        // BookshelfViewModel.theme untouched instead of throwing.
        if (useAutoDarkTheme) {
            BookshelfViewModel.theme = if (this.isNightMode) ReadingSystemTheme.DARK else ReadingSystemTheme.LIGHT
        } else if (themeOption in ReadingSystemTheme.values().indices) {
            BookshelfViewModel.theme = ReadingSystemTheme.values()[themeOption]
        }
    }
}
