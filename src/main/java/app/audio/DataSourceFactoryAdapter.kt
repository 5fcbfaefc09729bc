/*
 * Adapts ZipAudioDataSource to media3's DataSource.Factory by handing back that same instance on
 * every createDataSource call.
 */
package app.audio

import androidx.media3.datasource.DataSource

internal class DataSourceFactoryAdapter(
    private val dataSourceFactory: ZipAudioDataSource
) : DataSource.Factory {
    override fun createDataSource(): DataSource {
        return dataSourceFactory
    }
}
