/*
 * Pages through carousel models with ViewPager2, building one PlayerPagesFragment per model from
 * its arguments. Fragments are kept by position so that later rebinds can push the current model
 * into a page that already exists.
 */
package com.gartetra.m2o.ui.fragment.player.adapter

import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.adapter.FragmentViewHolder

import com.gartetra.m2o.ui.fragment.player.PlayerPagesFragment

import it.solmevo.m2o.ui.home.CarouselListAdapter

import timber.log.Timber

class PlayerPageAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {

    var dataSet: MutableList<CarouselListAdapter.CarouselModel> = mutableListOf()
    /**
     * Keyed by adapter position; an entry is overwritten when a fragment is created again for the
     * same position, and no entry is removed here.
     */
    val fragments = hashMapOf<Int, PlayerPagesFragment>()

    override fun getItemCount(): Int = dataSet.count()

    override fun createFragment(position: Int): Fragment {
        val fragment = PlayerPagesFragment()
        val args = Bundle()
        args.putParcelable("item", dataSet[position])
        fragment.arguments = args
        fragments[position] = fragment
        return fragment
    }

    override fun onBindViewHolder(
        holder: FragmentViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        Timber.d("dataSet[position]=$position")
        // On a first bind no fragment is stored yet, so this call is skipped and the page reads
        // its model from the arguments set in createFragment.
        fragments[position]?.refreshData(dataSet[position])

        super.onBindViewHolder(holder, position, payloads)
    }
}
