/*
 * Shows the app's info screen. A back arrow pops the navigation stack. The title is filled with
 * the app name, version name and version code. The message is filled with the build timestamp's
 * year and a long Italian date.
 */
package com.gartetra.m2o.ui.fragment.settings

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController

import com.gartetra.m2o.BuildConfig
import com.gartetra.m2o.R

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Fragment per la sezione Informazioni dell'applicazioni
 */
class InfoFragment : Fragment(R.layout.fragment_info) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<ImageView>(R.id.buttonInfoBack).setOnClickListener {
            findNavController().navigateUp()
        }

        requireView().findViewById<TextView>(R.id.txtCreditsTitle).text =
            getString(R.string.credits_title, getString(R.string.app_name), BuildConfig.VERSION_NAME, BuildConfig.VERSION_CODE.toString())

        // Data Apk
        val cal: Calendar = Calendar.getInstance()
        // The calendar serves only to pull out the build year passed to the message.
        cal.time = BuildConfig.BUILD_TIME
        // The Italian locale gives Italian weekday and month names, HH gives a 24-hour time, and
        // the quoted 'alle' is literal text.
        val sdf = SimpleDateFormat("EEEE d MMMM yyyy 'alle' HH:mm", Locale.ITALIAN)
        val dateString: String = sdf.format(BuildConfig.BUILD_TIME)

        requireView().findViewById<TextView>(R.id.txtCreditsMessage).text =
            getString(R.string.credits_text, cal.get(Calendar.YEAR).toString(), dateString)
    }
}
