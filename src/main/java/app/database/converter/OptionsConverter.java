/*
 * Converts annotation options to and from JSON text, with a new Gson for each call.
 */
package app.database.converter;

import androidx.annotation.Nullable;
import androidx.room.TypeConverter;

import com.google.gson.Gson;
import com.telnetro.readingsystem.base.ReaderViewAnnotationOptions;

/**
 * Stores an annotation's ReaderViewAnnotationOptions as Gson JSON, the form the insert adapter
 * writes into the options column.
 */
public final class OptionsConverter {
    @TypeConverter
    public static String fromOptions(@Nullable ReaderViewAnnotationOptions options) {
        // Gson writes the text "null" for null options, and fromJson reads that text back as null.
        return new Gson().toJson(options);
    }

    @TypeConverter
    public static ReaderViewAnnotationOptions toOptions(@Nullable String value) {
        return new Gson().fromJson(value, ReaderViewAnnotationOptions.class);
    }
}
