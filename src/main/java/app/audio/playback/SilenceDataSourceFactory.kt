/*
 * Supplies the player with a fixed WAV file held in memory rather than read from any resource.
 * Every data source it creates serves the same precomputed bytes.
 */
package app.audio.playback

import android.annotation.SuppressLint
import androidx.media3.datasource.ByteArrayDataSource
import androidx.media3.datasource.DataSource
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * Serves the trailing silence item: one second of 8 kHz mono 16-bit PCM silence as a WAV file.
 * Reaching this item tells the player that the timeline has ended.
 */
@SuppressLint("UnsafeOptInUsageError")
class SilenceDataSourceFactory : DataSource.Factory {
    override fun createDataSource(): DataSource = ByteArrayDataSource(SILENCE_WAV)

    private companion object {
        const val SAMPLE_RATE = 8000
        // Each 16-bit mono sample takes two bytes, so 16000 bytes make one second at 8000 samples
        // per second.
        const val DATA_SIZE = SAMPLE_RATE * 2

        // A new ByteBuffer starts zeroed, and only the 44-byte header is written, so the 16000
        // sample bytes stay zero. The RIFF size, 36 + DATA_SIZE = 16036, is the total of 16044
        // bytes minus the RIFF tag and the size field itself.
        val SILENCE_WAV: ByteArray = ByteBuffer.allocate(44 + DATA_SIZE).order(ByteOrder.LITTLE_ENDIAN).apply {
            put("RIFF".toByteArray()); putInt(36 + DATA_SIZE); put("WAVE".toByteArray())
            put("fmt ".toByteArray()); putInt(16); putShort(1); putShort(1)
            putInt(SAMPLE_RATE); putInt(SAMPLE_RATE * 2); putShort(2); putShort(16)
            put("data".toByteArray()); putInt(DATA_SIZE)
        }.array()
    }
}
