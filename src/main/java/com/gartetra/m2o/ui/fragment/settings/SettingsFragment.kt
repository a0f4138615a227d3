/*
 * Shows the settings screen: it binds a SettingsViewModel to its layout, sends each toggle change
 * to analytics, and turns the view model's one-shot events into navigation or a consent editor.
 * Whenever either the manual dark-mode switch or the follow-system switch changes, the values are
 * saved and the matching AppCompat night mode is applied. All observers are attached before
 * loadValues runs, so values loaded at startup reach them too. Values are saved again on every
 * pause.
 */
package com.gartetra.m2o.ui.fragment.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.os.bundleOf
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.gartetra.m2o.R
import com.gartetra.m2o.app.ConfigKey
import com.gartetra.m2o.app.M2oApp
import com.gartetra.m2o.databinding.FragmentSettingsBinding
import com.gartetra.m2o.ui.fragment.BaseFragment
import com.gartetra.m2o.ui.fragment.settings.viewmodel.SettingsViewModel
import it.solmevo.m2o.app.sdks.GartetroUtils
import it.solmevo.m2o.tracking.GATrack

class SettingsFragment : BaseFragment() {

    private lateinit var binding: FragmentSettingsBinding
    private lateinit var viewModel: SettingsViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        // Tracking errors here are swallowed so the screen still opens; the tracking calls inside
        // the observers below have no such guard.
        try {
            GATrack.track("tap_navigazione", "menu_settings")
        } catch (e: Exception) {
        }

        viewModel = ViewModelProvider(this).get(SettingsViewModel::class.java)
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_settings, container, false)
        binding.settingsViewModel = viewModel
        // A lifecycle owner is needed for the layout's LiveData bindings to refresh the views.
        binding.lifecycleOwner = this

        //---------------------------------------------
        // Tracking
        //---------------------------------------------

        viewModel.autoplay.observe(viewLifecycleOwner, {
            // The observer fires for every value the LiveData emits, so values set while loading
            // are tracked as well as user taps.
            if (it) GATrack.track("autoplay_on") else GATrack.track("autoplay_off")
        })

        viewModel.highQuality.observe(viewLifecycleOwner, {
            if (it) GATrack.track("wifi_quality_on") else GATrack.track("wifi_quality_off")
        })

        viewModel.activeOnWifi.observe(viewLifecycleOwner, {
            if (it) GATrack.track("wifi-download_on") else GATrack.track("wifi-download_off")
        })

        viewModel.darkMode.observe(viewLifecycleOwner, {
            if (it) GATrack.track("darkmode_on") else GATrack.track("darkmode_off")
        })

        viewModel.carMode.observe(viewLifecycleOwner, {
            if (it) GATrack.track("carmode_on") else GATrack.track("carmode_off")
        })


        // Each event LiveData maps to exactly one action; the emitted value itself is ignored.
        viewModel.eventTutorial.observe(viewLifecycleOwner, { goToTutorial() })
        viewModel.eventInfo.observe(viewLifecycleOwner, { goToInfo() })
        viewModel.eventPrivacy.observe(viewLifecycleOwner, { goToPrivacy() })
        viewModel.eventAccessibilityPolicy.observe(viewLifecycleOwner, { goToAccessibilityPolicy() })
        viewModel.eventPrivacyPolicy.observe(viewLifecycleOwner, { GartetroUtils.editConsent(requireContext()) })
        viewModel.eventClose.observe(viewLifecycleOwner, { findNavController().navigateUp() })

        // This is a second observer on darkMode, separate from the tracking one above; it persists
        // the values and applies the theme.
        viewModel.darkMode.observe(viewLifecycleOwner, {
            viewModel.saveValues()

            val darkMode = it
            // An unset follow-system value counts as false, so the manual switch then decides the
            // mode.
            val darkModeOs = viewModel.darkModeOs.value ?: false

            switchDarkMode(darkMode, darkModeOs)
        })

        // This mirrors the darkMode observer but takes the new follow-system value from the
        // emission and the manual value from the view model.
        viewModel.darkModeOs.observe(viewLifecycleOwner, {
            viewModel.saveValues()

            val darkMode = viewModel.darkMode.value ?: false
            val darkModeOs = it

            switchDarkMode(darkMode, darkModeOs)
        })

        // This runs last so that the observers registered above receive the loaded values.
        viewModel.loadValues()

        return binding.root
    }

    //--------------------------------------------
    // Navigation
    //--------------------------------------------

    private fun goToTutorial() {
        val bundle = bundleOf("canBack" to true)
        findNavController().navigate(R.id.tutorialFragment, bundle)
    }

    //--------------------------------------------
    // Dark and Os mode
    //--------------------------------------------

    private fun switchDarkMode(darkMode: Boolean, darkModeOs: Boolean) {
        // The app is flagged as restarting before the night mode changes, because
        // setDefaultNightMode can recreate the running activities.
        M2oApp.instance.restarting = true
        // Follow-system wins over the manual switch. For example, (darkMode=true, darkModeOs=true)
        // gives FOLLOW_SYSTEM, (true, false) gives YES, and (false, false) gives NO.
        when {
            darkModeOs -> {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
            }
            darkMode -> {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
            }
            else -> {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Pausing also saves, so settings persist even when no dark-mode observer fired.
        viewModel.saveValues()
    }

    //--------------------------------------------
    // Navigation
    //--------------------------------------------

    private fun goToInfo() {
        findNavController().navigate(R.id.action_settingsFragment_to_infoFragment)
    }

    private fun goToPrivacy() {
        // The privacy and accessibility screens share one destination and differ only in the
        // configured url argument.
        findNavController().navigate(
            R.id.action_settingsFragment_to_privacyFragment,
            bundleOf("url" to M2oApp.getConfigurationValue(ConfigKey.AudiwebPrivacyURL))
        )
    }

    private fun goToAccessibilityPolicy() {
        findNavController().navigate(
            R.id.action_settingsFragment_to_privacyFragment,
            bundleOf("url" to M2oApp.getConfigurationValue(ConfigKey.AccessibilityPolicyURL))
        )
    }
}
