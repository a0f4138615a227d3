/*
 * Feeds a ViewPager2 with one TutorialPageFragment per drawable in images, passing the drawable id
 * under the "image" key that the page fragment reads back. The page count is the list size, so
 * adding a drawable adds a page.
 */
package com.gartetra.m2o.ui.fragment.tutorial.adapter

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.gartetra.m2o.R
import com.gartetra.m2o.ui.fragment.tutorial.TutorialPageFragment

class TutorialAdapter(fragment: Fragment) : FragmentStateAdapter(fragment){

    private val images = listOf(
        R.drawable.tutorial_01,
        R.drawable.tutorial_02,
        R.drawable.tutorial_03,
        R.drawable.tutorial_04,
        R.drawable.tutorial_05,
        R.drawable.tutorial_06
    )

    override fun getItemCount(): Int = images.size

    override fun createFragment(position: Int): Fragment {
        return TutorialPageFragment().apply {
            arguments = Bundle().apply {
                // position is bounded by getItemCount, so it always indexes within images.
                putInt("image", images[position])
            }
        }
    }
}
