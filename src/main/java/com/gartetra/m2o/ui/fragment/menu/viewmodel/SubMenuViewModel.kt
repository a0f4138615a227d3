/*
 * Holds two lazily created one-shot events, close and back, for the submenu screen. onClose and
 * onBack each fire their own event for observers to handle.
 */
package com.gartetra.m2o.ui.fragment.menu.viewmodel

import android.app.Application

import androidx.lifecycle.AndroidViewModel

import com.gartetra.m2o.ui.lifecycle.SingleLiveEvent

class SubMenuViewModel(
    application: Application
) : AndroidViewModel(application) {

    val eventClose by lazy {
        SingleLiveEvent<Any>()
    }

    val eventBack by lazy {
        SingleLiveEvent<Any>()
    }

    fun onClose() {

        eventClose.call()

    }

    fun onBack() {

        eventBack.call()

    }

}
