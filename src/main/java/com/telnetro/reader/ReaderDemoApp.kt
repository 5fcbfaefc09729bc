/*
 * Sets up app-wide services at process start: Timber logging into Crashlytics, crash collection,
 * the reader framework's license and debug flag, and Koin with the app module. It then picks the
 * starting reading theme for BookshelfViewModel from default shared preferences. With auto dark
 * theme on, the theme follows the system night mode; otherwise a stored index into
 * ReadingSystemTheme values is used if it is in range.
 */
package com.telnetro.reader

import android.app.Application
import android.os.Build
import androidx.preference.PreferenceManager
import com.telnetro.reader.main.controls.settings.model.ReadingSystemTheme
import com.telnetro.readingsystem.base.TelnetroReaderFramework
import com.google.firebase.crashlytics.FirebaseCrashlytics
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import app.bookshelf.BookshelfViewModel
import app.reader.support.CrashlyticsLogTree
import app.reader.support.isNightMode
import di.appModule
import timber.log.Timber

class ReaderDemoApp : Application() {

    override fun onCreate() {
        super.onCreate()

        Timber.plant(CrashlyticsLogTree())

        val crashlytics = FirebaseCrashlytics.getInstance()
        crashlytics.setCrashlyticsCollectionEnabled(true)

        TelnetroReaderFramework.setLicenseOptions(
            "YOUR_LICENSE_ID",
            "YOUR_LICENSE_KEY"
        )
        TelnetroReaderFramework.debugEnabled = false

        startKoin {
            androidContext(this@ReaderDemoApp)
            // The app module; the reader screen loads its own module while it is open.
            modules(appModule)
        }

        // A missing key yields -1, which fails the index check below, so BookshelfViewModel keeps
        // whatever theme it already holds.
        val themeOption =
            PreferenceManager.getDefaultSharedPreferences(this).getInt("theme_key", -1)

        // When the setting was never saved, auto dark theme defaults to on for API 29 and above
        // and off below.
        val useAutoDarkTheme = PreferenceManager.getDefaultSharedPreferences(this)
            .getBoolean("auto_dark_theme_key", Build.VERSION.SDK_INT >= 29)

        if (useAutoDarkTheme) {
            BookshelfViewModel.theme = if (this.isNightMode) ReadingSystemTheme.DARK else ReadingSystemTheme.LIGHT
        } else if (themeOption in ReadingSystemTheme.values().indices) {
            BookshelfViewModel.theme = ReadingSystemTheme.values()[themeOption]
        }

    }

    companion object {
        const val placeholderIndex = 0
    }

}
