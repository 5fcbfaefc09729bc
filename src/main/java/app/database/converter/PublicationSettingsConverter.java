/*
 * Converts the display settings to and from JSON text, with a new Gson for each call.
 */
package app.database.converter;

import androidx.annotation.Nullable;
import androidx.room.TypeConverter;

import com.google.gson.Gson;
import com.telnetro.reader.main.controls.settings.model.PublicationSettings;

/**
 * Stores the display settings row's PublicationSettings as Gson JSON, as the settings DAO writes
 * and reads it.
 */
public final class PublicationSettingsConverter {
    @TypeConverter
    public static String fromPublicationSettings(@Nullable PublicationSettings settings) {
        return new Gson().toJson(settings);
    }

    @TypeConverter
    public static PublicationSettings toPublicationSettings(@Nullable String value) {
        // A null column, or the text "null" that toJson writes for null settings, reads back as
        // null.
        return new Gson().fromJson(value, PublicationSettings.class);
    }
}
