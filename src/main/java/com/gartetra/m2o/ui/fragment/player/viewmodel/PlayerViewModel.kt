package com.gartetra.m2o.ui.fragment.player.viewmodel

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.gartetra.m2o.ui.lifecycle.SingleLiveEvent

import it.solmevo.m2o.app.manager.model.ProgramSubType
import it.solmevo.m2o.app.manager.model.ProgramType
import it.solmevo.m2o.network.model.Program

/**
 * Model della schermata Player per la gestione della lista dei Program ed altro
 */
class PlayerViewModel (
    application: Application
) : AndroidViewModel(application) {

    // MutableLiveData per monitorare click di ciascun item nella lista dei Program
    var programContainerClicked: MutableLiveData<Triple<ProgramType?, ProgramSubType?, Program?>>? = null

    // MutableLiveData per monitorare selezioni tramite tasti direzionali di ciascun item nella lista dei Program
    var programContainerSelected: MutableLiveData<Triple<ProgramType?, ProgramSubType?, Program?>>? = null

    /**
     * Created lazily, so the event object exists only once something observes or fires it; a
     * SingleLiveEvent delivers each call once rather than replaying it.
     */
    val eventSettings: SingleLiveEvent<Any> by lazy {
        SingleLiveEvent()
    }

    val eventProfile: SingleLiveEvent<Any> by lazy {
        SingleLiveEvent()
    }

    val eventMenu: SingleLiveEvent<Any> by lazy {
        SingleLiveEvent()
    }

    /**
     * Fires an event with no payload; observers only learn that the settings action happened.
     */
    fun onSettings() {
        eventSettings.call()
    }

    fun onProfile() {
        eventProfile.call()
    }

    fun onMenu() {
        eventMenu.call()
    }
}
