/*
 * Converts between Locator and text for Room columns, keeping null as null in both directions; a
 * stored value is read back by parsing the text that locatorToString wrote.
 */
package app.database.converter;

import androidx.annotation.Nullable;
import androidx.room.TypeConverter;

import com.telnetro.readingsystem.base.Locator;

/**
 * Stores a Locator as its URL. The text is the primary key of bookmarks and what the annotation
 * lookups by locator URL compare against, so it must be the same for equal locators.
 */
public final class Converters {
    @TypeConverter
    public static String locatorToString(@Nullable Locator locator) {
        return locator == null ? null : locator.serialize();
    }

    @TypeConverter
    public static Locator stringToLocator(@Nullable String value) {
        // Each non-null column value is parsed again on every read.
        return value == null ? null : Locator.parse(value);
    }

    /** The same conversion as locatorToString, under the name some DAOs use. */
    public static String fromLocator(@Nullable Locator locator) {
        return locatorToString(locator);
    }

    /** The same conversion as stringToLocator, under the name some DAOs use. */
    public static Locator toLocator(@Nullable String value) {
        return stringToLocator(value);
    }
}
