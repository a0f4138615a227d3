/*
 * Builds player pages for a single carousel model. When the model has no programs, it shows one
 * page from the model's own container; otherwise it shows one page per program. Each page receives
 * its container's first, second and third parts plus its own position, and stored fragments are
 * refreshed on rebind.
 */
package com.gartetra.m2o.ui.fragment.player.adapter

import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.adapter.FragmentViewHolder

import com.gartetra.m2o.ui.fragment.player.PlayerPageFragment

import it.solmevo.m2o.ui.home.CarouselListAdapter

import timber.log.Timber

class PlayerPagesAdapter(fragment: Fragment, var item: CarouselListAdapter.CarouselModel?) : FragmentStateAdapter(fragment) {

    private val fragments = hashMapOf<Int, PlayerPageFragment>()

    override fun getItemCount(): Int {
        // Always returns at least 1: a null item also has null programs, so it gets one page. For
        // example, three programs give three pages, and an empty list gives one.
        return if (item?.programs.isNullOrEmpty())
            1
        else
            item?.programs?.count() ?: 0
    }

    override fun createFragment(position: Int): Fragment {
        val fragment = PlayerPageFragment()
        val args = Bundle()
        // Uses the same empty-or-not test as getItemCount, so position 0 on a single page never
        // indexes an empty programs list.
        val programContainer = if (item?.programs.isNullOrEmpty()) item?.programContainer else item?.programs?.get(position)?.programContainer
        // Any of these may be null, for instance when item is null, and the fragment receives them
        // as null.
        args.putParcelable("item_first", programContainer?.first)
        args.putParcelable("item_second", programContainer?.second)
        args.putParcelable("item_third", programContainer?.third)
        args.putInt("position", position)
        fragment.arguments = args
        fragments[position] = fragment
        return fragment
    }

    override fun onBindViewHolder(
        holder: FragmentViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        Timber.d("onBindViewHolder() dataSet[position]=$position")
        if (item?.programs.isNullOrEmpty())
            // Refreshes only fragments already stored; on a first bind the new page uses its
            // arguments instead.
            fragments[position]?.refreshData(item?.programContainer)
        else
            fragments[position]?.refreshData(item?.programs?.get(position)?.programContainer)

        super.onBindViewHolder(holder, position, payloads)
    }
}
