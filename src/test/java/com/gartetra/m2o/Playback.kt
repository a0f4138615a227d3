package com.gartetra.m2o

import android.content.Intent
import android.media.MediaFormat
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil
import it.solmevo.m2o.app.player.service.RadioService
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaCodecList
import java.util.concurrent.TimeUnit

/**
 * The device's part in tests that play: Robolectric has no audio decoders, creates no service the
 * app starts, and moves its clock (ExoPlayer's, delayed messages) only when the main looper is
 * idled with time.
 */
object Playback {

    /** Registers a pass-through decoder for the streams' audio (mp3, AAC); call before a player is built. */
    fun registerDecoders() {
        listOf("audio/mpeg", "audio/mp4a-latm").forEach { mime ->
            val name = "test.decoder.$mime"
            val format = MediaFormat().apply { setString(MediaFormat.KEY_MIME, mime) }
            ShadowMediaCodecList.addCodec(
                MediaCodecInfoBuilder.newBuilder().setName(name).setCapabilities(
                    MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(format).setIsEncoder(false).build()
                ).build()
            )
            ShadowMediaCodec.addDecoder(name, ShadowMediaCodec.CodecConfig(100_000, 100_000) { input, output -> output.put(input) })
        }
        // ExoPlayer keeps the codec lists it found in a static cache, which outlives a test.
        MediaCodecUtil.clearDecoderInfoCache()
    }

    /** Creates and starts RadioService and answers the app's bindService with it, as the system does. */
    fun radioService(): RadioService {
        val app = RuntimeEnvironment.getApplication()
        val service = Robolectric.buildService(RadioService::class.java).create().startCommand(0, 1).get()
        val intent = Intent(app, RadioService::class.java)
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.component, service.onBind(intent))
        return service
    }

    /** Runs the main looper 10 ms at a time, as time passes on a device, until [value] gives non-null (20 s at most). */
    fun <T> waitFor(value: () -> T?): T {
        repeat(2000) {
            value()?.let { return it }
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS)
            Thread.sleep(10)
        }
        throw AssertionError("timed out")
    }
}
