/*
 * Gets a fragment-scoped MenuViewModel, inflates fragment_menu and sends the close event to
 * navigateUp. The adapter gets a copy of the manager's carousels. Each selection goes to
 * onItemSelected, which either opens the sub-menu with argument "item" or selects the programme
 * and returns to the player.
 */
package com.gartetra.m2o.ui.fragment.menu

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.gartetra.m2o.R
import com.gartetra.m2o.app.manager
import com.gartetra.m2o.databinding.FragmentMenuBinding
import com.gartetra.m2o.ui.fragment.BaseFragment
import com.gartetra.m2o.ui.fragment.menu.adapter.MenuAdapter
import com.gartetra.m2o.ui.fragment.menu.viewmodel.MenuViewModel
import it.solmevo.m2o.ui.home.CarouselListAdapter.CarouselModel

/**
 * Lists the home's carousels: a group opens its sub-menu, any other entry is selected and the
 * player shows it.
 */
class MenuFragment : BaseFragment() {

    private lateinit var binding: FragmentMenuBinding
    private lateinit var viewModel: MenuViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        viewModel = ViewModelProvider(this).get(MenuViewModel::class.java)
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_menu, container, false)
        binding.viewModel = viewModel
        binding.lifecycleOwner = this

        // The observer is tied to the view's lifecycle, so it is removed when the view is
        // destroyed.
        viewModel.eventClose.observe(viewLifecycleOwner, { findNavController().navigateUp() })

        binding.recyclerMenu.adapter = MenuAdapter(manager?.mappedHomeResponse?.carouselList?.toMutableList()) { item, _ -> onItemSelected(item) }

        return binding.root
    }

    private fun onItemSelected(item: CarouselModel) {
        // A carousel whose programs are null or empty counts as a single entry.
        if (!item.programs.isNullOrEmpty()) {
            findNavController().navigate(R.id.action_menuFragment_to_subMenuFragment, bundleOf("item" to item))
        } else {
            // An entry with neither programs nor a programContainer is ignored, and the menu stays
            // open.
            item.programContainer?.let {
                manager?.selectProgram(it)
                // Passing false keeps playerFragment itself on the stack and pops everything above
                // it, this menu included.
                findNavController().popBackStack(R.id.playerFragment, false)
            }
        }
    }
}
