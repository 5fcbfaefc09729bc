/*
 * Declares two type aliases: each name means exactly the same class as the other, with no wrapper
 * or conversion.
 */
package app.bookmark.repository

/** The DI definitions (app.di2) name the player listener and the read-aloud repository so. */
typealias SyncMediaPlaybackImpl = SyncMediaEventListener

typealias SyncMediaController = SyncMediaRepositoryImpl
