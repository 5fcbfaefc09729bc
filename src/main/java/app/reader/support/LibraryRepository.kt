package app.reader.support

import android.content.Context

// Hands the application context to the parts of the reader that need one.
class LibraryRepository(val context: Context)
