/*
 * Mapping function chosen by kind for reactive pipelines. It unwraps a ReaderStateEvent, logs an
 * error and yields Unit, passes a Single through, or turns stored playback settings rows into
 * MediaPlaybackSettings.
 */
package app.reader.ui2

import com.telnetro.reader.database.model.MediaPlaybackSettingsEntity
import com.telnetro.reader.main.controls.settings.model.MediaPlaybackSettings
import com.telnetro.reader.main.controls.settings.model.PlaybackSettingsMapper
import io.reactivex.rxjava3.core.Single
import state.ReaderStateEvent
import timber.log.Timber

class ValueMapper(
    private val kind: Int,
) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        return when (kind) {
            0 -> (p1 as ReaderStateEvent<*>).value
            1 -> {
                Timber.d(p1 as Throwable)
                Unit
            }
            // This is only a cast, so a value that is not a Single throws ClassCastException.
            2 -> p1 as Single<*>
            else -> {
                val list = p1 as List<*>
                // Only the first stored row is used.
                val entity = list.firstOrNull() as MediaPlaybackSettingsEntity?
                // Falls back to the default settings when nothing is stored.
                entity?.let {
                    PlaybackSettingsMapper.map(it)
                } ?: MediaPlaybackSettings()
            }
        }
    }
}
