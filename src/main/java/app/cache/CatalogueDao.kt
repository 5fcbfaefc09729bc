package app.cache

/**
 * The catalogue's local data: the app keeps none besides the book chunks of FileCatalogueStore, so
 * this holds nothing.
 */
class CatalogueDao
