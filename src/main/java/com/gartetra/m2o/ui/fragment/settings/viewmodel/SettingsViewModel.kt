/*
 * Backs a settings screen: loadValues copies the persisted Settings into LiveData fields that the
 * view binds to, the view edits them, and saveValues writes them back through SettingsManager. The
 * click handlers fire one-shot SingleLiveEvents that the fragment observes to navigate or close.
 * Call loadValues before saveValues, or any field still unset gets the fallback default from
 * saveValues.
 */
package com.gartetra.m2o.ui.fragment.settings.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.gartetra.m2o.ui.lifecycle.SingleLiveEvent
import it.solmevo.m2o.core.settings.SettingsManager
import it.solmevo.m2o.core.settings.model.Settings
import it.solmevo.m2o.downloader.OfflineAudiosManager
import it.solmevo.m2o.tracking.GATrack

class SettingsViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Only autoplay has a value (true) before loading; the other fields stay null until loadValues
     * runs.
     */
    val autoplay: MutableLiveData<Boolean> by lazy { MutableLiveData(true) }
    val highQuality: MutableLiveData<Boolean> by lazy { MutableLiveData() }
    val activeOnWifi: MutableLiveData<Boolean> by lazy { MutableLiveData() }
    val download: MutableLiveData<Boolean> by lazy { MutableLiveData() }
    val activeWifiOffline: MutableLiveData<Boolean> by lazy { MutableLiveData() }
    val darkMode: MutableLiveData<Boolean> by lazy { MutableLiveData() }
    val darkModeOs: MutableLiveData<Boolean> by lazy { MutableLiveData() }
    val carMode: MutableLiveData<Boolean> by lazy { MutableLiveData() }

    val eventAlarm: SingleLiveEvent<Any> by lazy { SingleLiveEvent() }
    val eventTutorial: SingleLiveEvent<Any> by lazy { SingleLiveEvent() }
    val eventInfo: SingleLiveEvent<Any> by lazy { SingleLiveEvent() }
    val eventPrivacy: SingleLiveEvent<Any> by lazy { SingleLiveEvent() }
    val eventPrivacyPolicy: SingleLiveEvent<Any> by lazy { SingleLiveEvent() }
    val eventAccessibilityPolicy: SingleLiveEvent<Any> by lazy { SingleLiveEvent() }
    val eventClose: SingleLiveEvent<Any> by lazy { SingleLiveEvent() }

    fun onClose() {
        eventClose.call()
    }

    fun onTutorial() {
        eventTutorial.call()
    }

    fun onInfo() {
        eventInfo.call()
    }

    fun onPrivacy() {
        eventPrivacy.call()
    }

    fun onPrivacyPolicy() {
        eventPrivacyPolicy.call()
    }

    fun onAccessibilityPolicy() {
        eventAccessibilityPolicy.call()
    }

    fun loadValues() {
        // A new SettingsManager is created for each call and reads with the application context.
        val settings = SettingsManager().load(getApplication<Application>())
        autoplay.value = settings.autoplay
        highQuality.value = settings.highQuality
        activeOnWifi.value = settings.activeOnWifi
        download.value = settings.download
        activeWifiOffline.value = settings.activeWifiOffline
        darkMode.value = settings.darkMode
        darkModeOs.value = settings.darkModeOs
        carMode.value = settings.carMode
    }

    fun saveValues() {
        GATrack.track("save")
        // A null download flag counts as off, both for the sync check and for the value that gets
        // saved.
        val download = this.download.value ?: false
        // Start syncing offline audios only when downloading has just been enabled
        if (!SettingsManager().load(getApplication<Application>()).download && download) {
            // This must run before the save below, because once the new value is stored the check
            // would read true and could never pass.
            OfflineAudiosManager.get().startSyncDownloader()
        }
        // Settings takes positional arguments, and two slots are fixed literals, so each save
        // overwrites them. For example, a null highQuality is saved as true.
        SettingsManager().save(
            getApplication(), Settings(
                autoplay.value ?: true,
                highQuality.value ?: true,
                activeOnWifi.value ?: false,
                download,
                activeWifiOffline.value ?: false,
                darkMode.value ?: false,
                darkModeOs.value ?: false,
                false,
                carMode.value ?: true,
                true
            )
        )

    }

}
