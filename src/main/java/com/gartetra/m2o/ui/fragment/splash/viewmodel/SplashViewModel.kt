/*
 * An AndroidViewModel with no members beyond the Application it receives.
 */
package com.gartetra.m2o.ui.fragment.splash.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel

class SplashViewModel(application: Application) : AndroidViewModel(application) {
}
