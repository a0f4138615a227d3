/*
 * Shows a six-page walkthrough of images with a caption that follows the selected tab, and leaves
 * it either by going back or by moving to the player screen. A ViewPager2 fed by TutorialAdapter
 * holds the pages, and TabLayoutMediator ties it to a TabLayout whose selection listener picks the
 * caption from texts by position. The texts list and the adapter's image list must stay in step by
 * index. Each time the view is created it also sends a tracking event and calls
 * SettingsManager.saveTutorial.
 */
package com.gartetra.m2o.ui.fragment.tutorial

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.gartetra.m2o.R
import com.gartetra.m2o.app.manager
import com.gartetra.m2o.ui.fragment.tutorial.adapter.TutorialAdapter
import it.solmevo.m2o.app.manager.launchOnAir
import it.solmevo.m2o.core.settings.SettingsManager
import it.solmevo.m2o.tracking.GATrack
import it.solmevo.m2o.utils.Utils
import timber.log.Timber

class TutorialFragment : Fragment(R.layout.fragment_tutorial) {

    /**
     * Caption per page, indexed by tab position; it must have as many entries as the adapter has
     * images, or a later tab would index past the end.
     */
    private val texts = listOf(
        R.string.tutorial_01,
        R.string.tutorial_02,
        R.string.tutorial_03,
        R.string.tutorial_04,
        R.string.tutorial_05,
        R.string.tutorial_06
    )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        GATrack.track("visualizzazione_onboarding")

        requireView().findViewById<ImageView>(R.id.buttonTutorialClose)?.setOnClickListener {
            // A null arguments bundle or a missing "canBack" key counts as false, so the default
            // route leads to the player screen.
            val canBack = arguments?.getBoolean("canBack", false) ?: false
            if(canBack) {
                findNavController().navigateUp()
            } else {
                context?.let {ctx ->
                    val settings = SettingsManager().load(ctx)
                    Timber.d("onCompleteLoading() settings=$settings")

                    // A null firstTime counts as not first time, so launchOnAir runs.
                    val isFirstTime = settings.firstTime == true
                    if (isFirstTime) {
                        // With a null manager neither branch has any effect.
                        manager?.currentProgram = null
                    } else {
                        manager?.launchOnAir()
                    }
                }
                // This navigation runs even when context is null and the settings step was
                // skipped.
                findNavController().navigate(R.id.action_tutorialFragment_to_playerFragment)
            }
        }

        requireView().findViewById<ViewPager2>(R.id.pagerTutorial)?.apply {
            adapter = TutorialAdapter(this@TutorialFragment)
        }

        // Runs on every view creation, before the user closes the walkthrough.
        SettingsManager().saveTutorial(context)

        // The configure block is empty, so tabs get no text or icon and only act as page
        // indicators.
        TabLayoutMediator(
            requireView().findViewById<TabLayout>(R.id.tabTutorial),
            requireView().findViewById<ViewPager2>(R.id.pagerTutorial)
        ) { _, _ ->

        }.attach()

        requireView().findViewById<ViewPager2>(R.id.pagerTutorial)?.layoutParams?.let {
            // Height is 1.12 times the screen width, e.g. a 1080 px wide screen gives 1209.6,
            // truncated to 1209 px.
            it.height = (1.12f * Utils.getScreenSize(context).width).toInt()
        }

        requireView().findViewById<TabLayout>(R.id.tabTutorial)
            ?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    requireView().findViewById<TextView>(R.id.textTutorial)
                        ?.text = getString(texts[tab?.position ?: 0])
                    requireView().findViewById<TextView>(R.id.textSettingTutorial)
                        ?.visibility = if (tab?.position ?: 0 == texts.size - 1) View.VISIBLE else View.INVISIBLE
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {

                }

                override fun onTabReselected(tab: TabLayout.Tab?) {

                }
            })
    }
}
