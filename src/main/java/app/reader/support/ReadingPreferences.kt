package app.reader.support

import android.content.SharedPreferences

/**
 * The app's stored reading preferences, for the parts of the reader that format positions and
 * messages by them.
 */
class ReadingPreferences(val preferences: SharedPreferences)
