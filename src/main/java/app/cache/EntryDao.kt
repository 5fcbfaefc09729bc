package app.cache

import app.reader.support.HighlightRepository

/**
 * What a streamed catalogue book reads through: the chunk store and the HTTP client
 * (CachingDataSourceFactory).
 */
class EntryDao(val catalogueStore: FileCatalogueStore, val client: HighlightRepository)
