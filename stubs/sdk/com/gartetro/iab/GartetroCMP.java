package com.gartetro.iab;

import android.app.AlertDialog;
import android.content.Context;

import com.gartetro.iab.storage.CMPStorage;

/**
 * Stand-in for the consent SDK (not served by any registry), with only the members the app calls.
 * It asks plainly in a dialog (accept or refuse), keeps the answer through {@link CMPStorage} and
 * reports it back through its queries. Until {@link #initialize} runs it asks nothing.
 */
public final class GartetroCMP {

    private static GartetroCMPConfig config;
    private static CMPStorage storage;

    private GartetroCMP() {
    }

    public static void initialize(Context context, GartetroCMPConfig cmpConfig) {
        storage = new CMPStorage(context.getApplicationContext());
        config = cmpConfig;
    }

    public static boolean isInitialized() {
        return config != null;
    }

    public static GartetroCMPConfig getConfig() {
        return config;
    }

    public static boolean isPreferenceExpressed() {
        return storage != null && storage.getConsentString() != null;
    }

    public static boolean isConsentGiven() {
        return storage != null && CMPStorage.ACCEPTED.equals(storage.getConsentString());
    }

    public static boolean shouldGetConsent() {
        return isInitialized() && config.isGdprEnabled() && !isPreferenceExpressed();
    }

    /** The stand-in never invalidates an answer it has stored. */
    public static boolean shouldGetConsentForInvalidateConsentBefore() {
        return false;
    }

    public static void askConsent(Context context) {
        show(context);
    }

    public static void editConsent(Context context) {
        show(context);
    }

    private static void show(Context context) {
        if (!isInitialized()) return;
        new AlertDialog.Builder(context)
                .setTitle("Privacy")
                .setMessage("Acconsenti all'uso dei tuoi dati per statistiche e pubblicità personalizzata?")
                .setPositiveButton("Accetto", (dialog, which) -> storage.setConsentString(CMPStorage.ACCEPTED))
                .setNegativeButton("Rifiuto", (dialog, which) -> storage.setConsentString(CMPStorage.REFUSED))
                .setCancelable(!config.isForceConsent())
                .setOnCancelListener(dialog -> {
                    if (config.isAcceptIfDismissed()) storage.setConsentString(CMPStorage.ACCEPTED);
                })
                .show();
    }
}
