/*
 * Holds mapped home data: carousel entries, program pager entries that default to empty, and an
 * on-air program that stays reassignable after construction.
 */
package it.solmevo.m2o.app.manager

import it.solmevo.m2o.network.model.Program
import it.solmevo.m2o.ui.home.CarouselListAdapter
import it.solmevo.m2o.ui.home.CarouselPagerAdapter

data class MappedHomeResponse(
        val carouselList: List<CarouselListAdapter.CarouselModel> = mutableListOf(),
        val pagerList: List<CarouselPagerAdapter.ProgramContainerModel> = mutableListOf(),
        var onAirProgram: Program?
)
