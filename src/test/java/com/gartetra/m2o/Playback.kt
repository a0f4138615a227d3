package com.gartetra.m2o

import android.content.Intent
import android.media.MediaFormat
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil
import it.solmevo.m2o.app.player.service.RadioService
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaCodecList

/**
 * The device's part in tests that play: Robolectric has no audio decoders and creates no service
 * the app starts.
 */
object Playback {

    /** The player services created, till AppDriver.close releases their players. */
    val services = mutableListOf<RadioService>()

    /** Registers a pass-through decoder for the streams' audio (mp3, AAC); call before a player is built. */
    fun registerDecoders() {
        // Both stream types need a decoder: mp3 arrives as audio/mpeg, AAC as audio/mp4a-latm.
        listOf("audio/mpeg", "audio/mp4a-latm").forEach { mime ->
            val name = "test.decoder.$mime"
            val format = MediaFormat().apply { setString(MediaFormat.KEY_MIME, mime) }
            // The listed codec makes a decoder for the type visible to ExoPlayer. addDecoder below
            // gives it a behaviour once it is created.
            ShadowMediaCodecList.addCodec(
                MediaCodecInfoBuilder.newBuilder().setName(name).setCapabilities(
                    MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(format).setIsEncoder(false).build()
                ).build()
            )
            // Input and output buffers both hold 100_000 bytes. Each input buffer is copied to the
            // output unchanged.
            ShadowMediaCodec.addDecoder(name, ShadowMediaCodec.CodecConfig(100_000, 100_000) { input, output -> output.put(input) })
        }
        // ExoPlayer keeps the codec lists it found in a static cache, which outlives a test.
        MediaCodecUtil.clearDecoderInfoCache()
    }

    /** Creates and starts RadioService and answers the app's bindService with it, as the system does. */
    fun radioService(): RadioService {
        val app = RuntimeEnvironment.getApplication()
        // No flags, start id 1. The service is kept in services so AppDriver.close can release its
        // player.
        val service = Robolectric.buildService(RadioService::class.java).create().startCommand(0, 1).get().also { services += it }
        val intent = Intent(app, RadioService::class.java)
        // A bindService for this component then receives this service's binder: the same instance
        // the test holds.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.component, service.onBind(intent))
        return service
    }
}
