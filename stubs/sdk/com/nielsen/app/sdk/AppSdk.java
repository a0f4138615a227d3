package com.nielsen.app.sdk;

import android.app.Application;
import android.content.Context;

import org.json.JSONObject;

/**
 * Stand-in for the Nielsen App SDK (not served by any registry), with only the members the app
 * calls. There is no measurement service here: it keeps the metadata it is given and reports
 * each call to the notifier.
 */
public class AppSdk {

    private final IAppNotifier notifier;
    private JSONObject metadata;

    public AppSdk(Context context, JSONObject appInfo, IAppNotifier notifier) {
        this.notifier = notifier;
        notifier.onAppSdkEvent(System.currentTimeMillis(), 0, "started " + appInfo);
    }

    /** The real SDK follows the app's lifecycle from here; the stand-in has nothing to follow. */
    public static void registerLifeCycleObserver(Application application) {
    }

    public void loadMetadata(JSONObject metadata) {
        this.metadata = metadata;
        notifier.onAppSdkEvent(System.currentTimeMillis(), 0, "metadata " + metadata);
    }
}
