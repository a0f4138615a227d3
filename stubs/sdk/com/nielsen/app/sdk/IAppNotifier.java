package com.nielsen.app.sdk;

/**
 * Stand-in for the Nielsen App SDK (not served by any registry): the listener the app hands to
 * {@link AppSdk}. Only the member the app implements.
 */
public interface IAppNotifier {
    void onAppSdkEvent(long timestamp, int code, String description);
}
