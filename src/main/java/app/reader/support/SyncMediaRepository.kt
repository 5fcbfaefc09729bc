package app.reader.support

/** The TTS engine holder, as the read-aloud repository's DI definition (app.di2) names it. */
typealias SyncMediaRepository = TtsEngine
