/*
 * Holds a lazily created one-shot close event for the menu screen, and calling onClose fires it
 * for any observer.
 */
package com.gartetra.m2o.ui.fragment.menu.viewmodel

import android.app.Application

import androidx.lifecycle.AndroidViewModel

import com.gartetra.m2o.ui.lifecycle.SingleLiveEvent

class MenuViewModel(
    application: Application
) : AndroidViewModel(application) {

    val eventClose by lazy {
        SingleLiveEvent<Any>()
    }

    fun onClose() {

        eventClose.call()

    }

}
