/*
 * Gets a fragment-scoped SubMenuViewModel and binds fragment_sub_menu. It sends the back event to
 * navigateUp and the close event to a pop back to playerFragment. It sets the title itself and
 * gives the adapter a copy of the carousel's programmes. Choosing one selects its container on the
 * manager, together with the row position, and returns to the player.
 */
package com.gartetra.m2o.ui.fragment.menu

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.gartetra.m2o.R
import com.gartetra.m2o.app.manager
import com.gartetra.m2o.databinding.FragmentSubMenuBinding
import com.gartetra.m2o.ui.fragment.BaseFragment
import com.gartetra.m2o.ui.fragment.menu.adapter.SubMenuAdapter
import com.gartetra.m2o.ui.fragment.menu.viewmodel.SubMenuViewModel
import it.solmevo.m2o.app.manager.model.ProgramSubType
import it.solmevo.m2o.ui.home.CarouselListAdapter.CarouselModel

/**
 * Lists the programmes of one group (argument "item"); choosing one selects it and the player
 * shows it. Back returns to the menu, close to the player.
 */
class SubMenuFragment : BaseFragment() {

    private lateinit var binding: FragmentSubMenuBinding
    private lateinit var viewModel: SubMenuViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        viewModel = ViewModelProvider(this).get(SubMenuViewModel::class.java)
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_sub_menu, container, false)
        binding.viewModel = viewModel
        binding.lifecycleOwner = this

        viewModel.eventBack.observe(viewLifecycleOwner, { findNavController().navigateUp() })
        viewModel.eventClose.observe(viewLifecycleOwner, { findNavController().popBackStack(R.id.playerFragment, false) })

        // With no argument, item is null, so the title is null and the adapter gets a null list.
        val item = arguments?.getParcelable<CarouselModel>("item")
        // Series groups take the home's series title, as their menu row does.
        binding.textSubMenuTitle.text = if (item?.programContainer?.second == ProgramSubType.SERIES)
            // For a series group, the R.string.series text is used when the manager or any part of
            // the home data is null.
            manager?.homeScreenResponse?.homeResponse?.data?.seriesTitle ?: getString(R.string.series)
        else
            item?.programContainer?.third?.title

        binding.recyclerSubMenu.adapter = SubMenuAdapter(item?.programs?.toMutableList()) { program, position ->
            program.programContainer?.let {
                // A programme with no programContainer is ignored, and the sub-menu stays open.
                manager?.selectProgram(it, position)
                findNavController().popBackStack(R.id.playerFragment, false)
            }
        }

        return binding.root
    }
}
