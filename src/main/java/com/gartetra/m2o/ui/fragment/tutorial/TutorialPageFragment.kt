/*
 * Shows one walkthrough page by setting the drawable id passed under "image" on its ImageView; any
 * exception raised there is caught and dropped, leaving the image unset.
 */
package com.gartetra.m2o.ui.fragment.tutorial

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.gartetra.m2o.R

class TutorialPageFragment : Fragment(R.layout.fragment_tutorial_page) {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        try {
            // Bundle.getInt returns 0 for a missing key rather than null, so the block runs
            // whenever arguments exist.
            arguments?.getInt("image")?.let {
                requireView().findViewById<ImageView>(R.id.imageTutorial).setImageResource(it)
            }
        } catch (e: Exception) {
        }
    }
}
