package it.gartetra.sso.gedi.network

/**
 * SSO listener adapter with empty default implementations
 */
open class SSOListenerAdapter {
    /**
     * Subclasses override only the callbacks they need.
     */
    open fun onProfileLoaded() {}
    open fun onLoadingProfile(loading: Boolean) {}
    open fun onProfileCompleted() {}
}
