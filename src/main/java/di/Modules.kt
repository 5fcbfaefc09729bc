package di

import app.di2.AppModule
import app.reader.ui.ReaderLambdas
import org.koin.dsl.module

/**
 * The app's Koin modules. appModule is loaded at start; readerModule is loaded by the reader screen
 * while it is open.
 */
val appModule = module { ReaderLambdas(1).invoke(this) }

val readerModule = module { AppModule(0).invoke(this) }
