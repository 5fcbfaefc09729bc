/*
 * Declares the app's Room database, whose seven listed entity classes become its tables. The three
 * registered converter classes must translate non-primitive columns such as Locator and
 * PublicationSettings. Room's generated implementation serves the abstract accessors, and each
 * accessor returns a DAO.
 */
package com.telnetro.reader.database

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.telnetro.reader.database.model.BookEntity
import com.telnetro.reader.database.model.BookmarkEntity
import com.telnetro.reader.database.model.DisplaySettingsEntity
import com.telnetro.reader.database.model.MediaPlaybackSettingsEntity
import com.telnetro.reader.database.model.NavigationEntryEntity
import com.telnetro.reader.database.model.ReadingSessionEntity
import com.telnetro.reader.database.model.ViewAnnotationEntity
import app.database.converter.Converters
import app.database.converter.OptionsConverter
import app.database.converter.PublicationSettingsConverter
import app.database.dao.AnnotationDao
import app.database.dao.BookmarkDao
import app.database.dao.NavigationEntryDao
import app.database.dao.ReadingDao
import app.database.dao.SettingsDao

/**
 * On open, Room checks the stored schema against version 11. Changing any entity's columns without
 * raising the version makes opening an existing database fail. Raising it needs a migration or a
 * destructive fallback, or Room throws on open.
 */
@Database(
    entities = [
        BookmarkEntity::class,
        ViewAnnotationEntity::class,
        DisplaySettingsEntity::class,
        NavigationEntryEntity::class,
        BookEntity::class,
        ReadingSessionEntity::class,
        MediaPlaybackSettingsEntity::class,
    ],
    version = 11,
)

@TypeConverters(
    Converters::class,
    OptionsConverter::class,
    PublicationSettingsConverter::class,
)
/**
 * ReaderAppDatabase_Impl implements it; each abstract method hands out one DAO.
 */
abstract class ReaderAppDatabase : RoomDatabase() {
    abstract fun viewAnnotationDao(): BookmarkDao

    abstract fun bookmarkDao(): BookmarkDao

    abstract fun annotationDao(): AnnotationDao

    abstract fun displaySettingsDao(): ReadingDao

    abstract fun navigationEntryDao(): NavigationEntryDao

    abstract fun bookDao(): ReadingDao

    abstract fun readingDao(): ReadingDao

    abstract fun settingsDao(): SettingsDao
}
