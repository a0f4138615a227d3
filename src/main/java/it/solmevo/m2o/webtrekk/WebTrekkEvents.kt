/*
 * Declares the catalog of app-level tracking events and a compile-time switch that gates sending
 * them. Each TrackingEvent carries a URI-style tag naming its action or view, and AppReference
 * holds short labels for how playback was triggered.
 */
package it.solmevo.m2o.webtrekk

object WebTrekkEvents {

    /**
     * disable - enable Webtrekk calls
     */

    const val webTrekkEnabled = false

    /**
     * Returns at once while webTrekkEnabled is false; appReference defaults to null for callers
     * with no trigger label.
     */
    fun trackEvent(event: TrackingEvent, appReference: String? = null) {
        if (!webTrekkEnabled) return
    }

    object AppReference {

        const val OnTap = "ontap"
        const val AutoNext = "autonext"
        const val AutoStart = "autostart"

    }

    enum class TrackingEvent(val tag: String) {
        APPLICATION_START("app://radio.example/action/start"),
        APPLICATION_BACKGROUND("app://radio.example/action/background"),
        APPLICATION_FOREGROUND("app://radio.example/action/resume"),

        OPEN_REG_WALL("app://radio.example/wall/registration"),
        OPEN_AUDI_WEB("app://radio.example/view/audiweb"),
        OPEN_INFO("app://radio.example/view/techinfo"),

        AUDIO_SAVE("app://radio.example/action/audio/save"),
        AUDIO_PLAY("app://radio.example/action/player/play"),
        AUDIO_PAUSE("app://radio.example/action/player/pause"),
        AUDIO_SKIP_15_BACK("app://radio.example/action/player/skip/back"),
        AUDIO_SKIP_15_FORWARD("app://radio.example/action/player/skip/forth"),
        AUDIO_SKIP_TRACK_BACK("app://radio.example/action/player/skip/previous"),
        AUDIO_SKIP_TRACK_FORWARD("app://radio.example/action/player/skip/next"),
        AUDIO_SKIP_BEGIN("app://radio.example/action/player/rewind"),
        AUDIO_SKIP_PROGRESS("app://radio.example/action/player/skip/progress-bar"),

        SHARE("app://radio.example/action/share"),

    }


}
