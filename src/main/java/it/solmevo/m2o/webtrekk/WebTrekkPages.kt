/*
 * Records the screen being shown and sends a page-view hit to the Webtrekk SDK. trackPage stores
 * the page and its parameter in shared state, which WebTrekkMediaActions reads for later media
 * hits. It then sends the common parameters from getParameters, plus the page type and, when
 * available, the signed-in profile hash.
 */
package it.solmevo.m2o.webtrekk

import android.os.Build

import com.gartetra.m2o.R
import com.gartetra.m2o.app.M2oApp
import com.webtrekk.webtrekksdk.TrackingParameter
import com.webtrekk.webtrekksdk.Webtrekk

import it.gartetra.sso.gedi.utils.NetworkManager
import it.gartetra.sso.parse.ParseUtils

object WebTrekkPages {




    /**
     * Starts at the home page with no parameter, so media hits sent before any trackPage call are
     * named after the home page.
     */
    var currentPage = TrackingPages.SCREEN_HOME_PAGE
    var currentParam : String? = null

    fun trackPage(event : TrackingPages, param : String? = null) {
        currentPage = event
        currentParam = param
        val params = getParameters().apply {
            add(TrackingParameter.Parameter.PAGE, "1", event.pageType)
            M2oApp.sso?.profileResponse?.profile?.hashId?.let { hash ->
                add(TrackingParameter.Parameter.CUSTOMER_ID, hash)
            }
        }
        // For pages whose tag contains %PARAM%, param fills the placeholder; for example,
        // SCREEN_PROGRAM_DETAIL with "x" gives a tag ending in programmi/x/.
        val pageName = event.getTag(param)
        Webtrekk.getInstance().apply {
            this.customPageName = pageName
            track(params)
        }
    }

    /**
     * Builds a new set of the device, app and session parameters that every page hit shares; null
     * values, such as a missing app version, are added as they are.
     */
    fun getParameters() : TrackingParameter {

        val context = M2oApp.instance

        val appVersion = WebTrekkUtils.getAppVersion(context)

        val connectivity = NetworkManager.getConnectivityTypeDescription(context)
        val params = TrackingParameter()
        params.apply {
            add(TrackingParameter.Parameter.PAGE_CAT, "1", "m2o")
            add(TrackingParameter.Parameter.PAGE_CAT, "2", "app")
            add(TrackingParameter.Parameter.SESSION, "3", appVersion?.first)
            add(TrackingParameter.Parameter.SESSION, "4", appVersion?.second?.toString())
            add(TrackingParameter.Parameter.SESSION, "7", Build.MODEL)
            add(TrackingParameter.Parameter.SESSION, "8", Build.VERSION.RELEASE)
            add(TrackingParameter.Parameter.SESSION, "16", ParseUtils.getUUID())
            add(TrackingParameter.Parameter.PAGE, "3", "no-profile-adv")
            add(TrackingParameter.Parameter.PAGE, "4", "no-refresh")
            // Login state is sent as the strings "loggato" or "non loggato", and a missing sso
            // counts as not logged in.
            add(TrackingParameter.Parameter.PAGE, "10", isUserLogged())
            add(TrackingParameter.Parameter.PAGE, "11", "m2o")
            add(TrackingParameter.Parameter.PAGE, "34", "app")
            add(TrackingParameter.Parameter.PAGE, "41", connectivity)
            add(TrackingParameter.Parameter.PAGE, "54", context.packageName)
            add(TrackingParameter.Parameter.PAGE, "61", context.getString(R.string.app_name))
        }
        return params
    }

    private fun isUserLogged() : String = if (M2oApp.sso?.isUserLogged == true) "loggato" else "non loggato"

    /**
     * Each page pairs its URL-style tag with a page type string, which is sent as page parameter 1
     * and, in media init hits, as action slot 35.
     */
    enum class TrackingPages (val tag : String, val pageType: String) {
        SCREEN_MEME("http://www.radio.example/app/meme", "dettaglio_altro"),
        SCREEN_SETTINGS("http://www.radio.example/app/impostazioni", "impostazioni"),
        SCREEN_HOME_PAGE("http://www.radio.example/app/homepage",  "homepage"),
        SCREEN_PLAYLIST_DETAIL("http://www.radio.example/app/onair/playlist",  "dettaglio_articolo"),
        SCREEN_LYRICS("http://www.radio.example/app/onair/lyrics",  "dettaglio_articolo"),
        SCREEN_PROGRAM_DETAIL("http://www.radio.example/app/programmi/%PARAM%/",  "lista_tag"),
        SCREEN_WEB_RADIO_DETAIL("http://www.radio.example/app/webradio/%PARAM%/",  "dettaglio_altro"),
        SCREEN_PERSONAL_AREA("http://www.radio.example/app/area-personale/",  "lista_preferiti"),
        ;

        fun getTag(param : String?) : String {
            return if (param != null) tag.replace("%PARAM%", param)
            else tag
        }

    }

}
