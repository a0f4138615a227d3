package com.gartetro.iab.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the consent SDK's storage (the SDK is not served by any registry): the answer given
 * in GartetroCMP's dialog, kept in SharedPreferences.
 */
public class CMPStorage {

    public static final String ACCEPTED = "accepted";
    public static final String REFUSED = "refused";

    private final SharedPreferences preferences;

    public CMPStorage(Context context) {
        preferences = context.getSharedPreferences("gartetro_cmp", Context.MODE_PRIVATE);
    }

    /** Null while no answer was given. */
    public String getConsentString() {
        return preferences.getString("consent", null);
    }

    public void setConsentString(String consent) {
        preferences.edit().putString("consent", consent).apply();
    }

    public boolean isGooglePersonalized() {
        return ACCEPTED.equals(getConsentString());
    }
}
