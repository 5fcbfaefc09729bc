package app.reader.support

import okhttp3.OkHttpClient

// The HTTP client that catalogue books are read through.
class HighlightRepository(val httpClient: OkHttpClient)
