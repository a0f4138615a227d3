package it.gartetra.sso.gedi

import it.solmevo.m2o.network.NetworkApi
import it.solmevo.m2o.network.launch
import it.solmevo.m2o.network.networkCall
import it.gartetra.sso.gedi.model.ProfileResponse
import it.gartetra.sso.gedi.network.SSOListenerAdapter
import it.gartetra.sso.gedi.network.SSOService
import kotlinx.coroutines.Dispatchers
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

class SSOManager(apiBaseUrl: String, ssoParams: HashMap<String, String>) {

    /**
     * Built once from a copy of ssoParams, so later changes to the caller's HashMap do not change
     * the login body.
     */
    private val jsonParams: JSONObject = JSONObject(ssoParams.toMap())
    private val api: NetworkApi<SSOService> = NetworkApi(SSOService::class.java, apiBaseUrl)
    private val listeners: MutableList<SSOListenerAdapter> = mutableListOf()

    private val service get() = api.service

    var isLoading = false

    var profileResponse: ProfileResponse? = null

    /**
     * Sets loading and notifies listeners before the request starts; the networkCall response pair
     * is passed to handleUserResponse as (profile, exception).
     */
    fun callLogin() {
        notifyAndSetLoading(true)
        val mediaType = "application/json; charset=utf-8".toMediaType()
        val requestBody = jsonParams.toString().toRequestBody(mediaType)
        launch {
            networkCall(
                request = { service.callLogin(requestBody) },
                response = { response ->
                    handleUserResponse(response.first, response.second)
                }
            )
        }
    }

    /**
     * Ends the loading state that a successful login leaves set, then tells every listener the
     * profile is complete.
     */
    fun notifyProfileCompleted() {
        notifyAndSetLoading(false)
        listeners.forEach {
            launch(Dispatchers.Main) { it.onProfileCompleted() }
        }
    }

    /**
     * Only a non-null profile is stored and announced; a null result or an exception leaves the
     * previous profileResponse and ends the loading.
     */
    internal fun handleUserResponse(profileResponse: ProfileResponse?, exception: Exception?) {
        // run returns Unit from forEach, which is never null, so the elvis branch runs only when
        // profileResponse is null.
        profileResponse?.run {
            this@SSOManager.profileResponse = this
            listeners.forEach {
                launch(Dispatchers.Main) { it.onProfileLoaded() }
            }
        } ?: notifyAndSetLoading(false)
    }

    private fun notifyAndSetLoading(isLoading: Boolean) {
        this.isLoading = isLoading
        listeners.forEach {
            // Each listener callback is launched separately on the main dispatcher with the
            // isLoading value given to this call.
            launch(Dispatchers.Main) {
                it.onLoadingProfile(isLoading)
            }
        }
    }

    fun registerListener(listener: SSOListenerAdapter) {
        // Duplicates are not checked, so a listener added twice receives each event twice and
        // needs two unregister calls.
        listeners.add(listener)
    }

    fun unregisterListener(listener: SSOListenerAdapter?) {
        listeners.remove(listener)
    }

    fun isUserLogged(): Boolean {
        // True only when the stored response has a profile whose profileId is non-null.
        return profileResponse?.profile?.profileId != null
    }
}
