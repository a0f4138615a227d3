/*
 * Application-scoped AndroidViewModel that declares no state or methods of its own.
 */
package com.gartetra.m2o.ui.fragment.player.viewmodel

import android.app.Application

import androidx.lifecycle.AndroidViewModel

class PlayerPageViewModel (
    application: Application
) : AndroidViewModel(application) {

}
