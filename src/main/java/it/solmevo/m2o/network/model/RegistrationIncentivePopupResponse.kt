package it.solmevo.m2o.network.model

/**
 * Answer of app/registration-incentive-popup; the app reads none of its fields (openSignupDialog
 * does nothing).
 */
class RegistrationIncentivePopupResponse {
    /**
     * Has no fields, so Gson skips every key of the popup block.
     */
    class RegistrationIncentivePopup
}
