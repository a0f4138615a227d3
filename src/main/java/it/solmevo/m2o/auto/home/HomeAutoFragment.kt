/*
 * Shows Android Auto cards in one of two modes, chosen by whether the arguments contain
 * ARG_POSITION. Without it, the fragment lists the home carousels and keeps them current: a
 * manager listener is registered in onResume and removed in onPause, and every home parse or
 * on-air change rebuilds the cards through refreshHomeCarousel. With it, bindList fills the cards
 * once in onViewCreated with the programs of that carousel. Tapping a carousel card opens this
 * fragment again for that index, starts the on-air stream, or selects a program and opens the
 * player.
 */
package it.solmevo.m2o.auto.home

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.gartetra.m2o.R
import com.gartetra.m2o.app.currentProgram
import com.gartetra.m2o.app.getManagerWhenReady
import com.gartetra.m2o.app.manager
import com.gartetra.recylerhelper.SimpleRecyclerAdapter
import it.solmevo.m2o.app.manager.CallListenerAdapter
import it.solmevo.m2o.app.manager.MappedHomeResponse
import it.solmevo.m2o.app.manager.getImagePager
import it.solmevo.m2o.app.manager.launchOnAir
import it.solmevo.m2o.app.manager.model.ProgramSubType
import it.solmevo.m2o.app.manager.model.ProgramType
import it.solmevo.m2o.auto.openAutoPlayer
import it.solmevo.m2o.network.launch
import kotlinx.coroutines.Dispatchers
import timber.log.Timber

/**
 * Schermata principale della sezione Android Auto: mostra i caroselli della home oppure,
 * se aperta con [ARG_POSITION], i programmi del carosello indicato.
 */
class HomeAutoFragment : Fragment(R.layout.fragment_auto_home) {

    companion object {
        /**
         * Only the presence of this key decides the mode; see isNotDetail.
         */
        const val ARG_POSITION = "ARG_POSIITON"
    }

    /**
     * Both refreshHomeCarousel and bindList replace this adapter's whole dataSet.
     */
    val adapter = object : SimpleRecyclerAdapter() {
        override fun getCompanionHolders(): List<HomeAutoHolderItem.Companion> = listOf(HomeAutoHolderItem)
    }

    private val listener = object : CallListenerAdapter() {
        override fun onHomeParseCompleted(
            mappedHomeResponse: MappedHomeResponse?,
            hasErrors: Boolean
        ) {
            mappedHomeResponse?.let {
                refreshHomeCarousel(it)
            }
        }

        override fun onAirProgramChanged() {
            // Reads the manager's cached response, because this callback carries no data, and
            // touches the adapter on the main dispatcher.
            launch(Dispatchers.Main) {
                manager?.mappedHomeResponse?.let {
                    refreshHomeCarousel(it)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Only list mode listens, so a detail list is never refreshed after onViewCreated.
        if (isNotDetail())
            getManagerWhenReady { manager ->
                manager?.registerListener(listener)

                // Fills the cards from the cached response straight away instead of waiting for
                // the next parse callback.
                manager?.mappedHomeResponse?.let {
                    refreshHomeCarousel(it)
                }
            }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.view!!.findViewById<RecyclerView>(R.id.recyclerView)
            ?.adapter = adapter

        // getInt returns 0 for a missing key, so the isNotDetail check below is what confirms a
        // real position.
        val index = arguments?.getInt(ARG_POSITION)
        Timber.d("HomeAutoFragment $index")
        if (!isNotDetail() && index != null)
            bindList(index)
    }

    override fun onPause() {
        super.onPause()
        if (isNotDetail())
            getManagerWhenReady { manager ->
                manager?.unregisterListener(listener)
            }
    }

    /**
     * True when arguments are null or lack ARG_POSITION.
     */
    private fun isNotDetail() = !(arguments?.containsKey(ARG_POSITION) ?: false)

    private fun openProgram(index: Int) {
        val item = manager?.mappedHomeResponse?.carouselList?.get(index)
        val programContainer = item?.programContainer
        val subitems = item?.programs ?: emptyList()

        // A carousel with any child programs opens a detail copy of this fragment for the same
        // index.
        if (subitems.isNotEmpty()) {
            findNavController().navigate(
                R.id.action_autoFragment_self,
                bundleOf(ARG_POSITION to index)
            )
        } else {
            // The on-air case clears the manager's current program and launches the live stream
            // before opening the player.
            if (programContainer?.first == ProgramType.ON_AIR) {
                manager?.currentProgram = null
                manager?.let { it.launchOnAir(true) }
                openAutoPlayer()
            } else {
                // Elvis binds tighter than '>', so this reads (programId ?: 0) > 0. A program that
                // is already current, with matching id, type and subtype, opens the player without
                // being selected again; a null or zero id never matches.
                if (currentProgram?.programId ?: 0 > 0 &&
                    currentProgram?.programId == programContainer?.third?.id &&
                    currentProgram?.type == programContainer?.first &&
                    currentProgram?.subType == programContainer?.second
                       )
                    openAutoPlayer()
                else {
                    // An id of -1 opens the detail view instead. A null container gives a null id,
                    // which enters this branch, but let then does nothing.
                    if (programContainer?.third?.id != -1) {
                        programContainer?.let {
                            manager?.selectProgram(it)
                            openAutoPlayer()
                        }
                    } else {
                        findNavController().navigate(
                            R.id.action_autoFragment_self,
                            bundleOf(ARG_POSITION to index)
                        )
                    }
                }
            }
        }
    }

    private fun bindList(position: Int) {
        val carouselModel = manager?.mappedHomeResponse?.carouselList?.get(position)
        val subitems = carouselModel?.programs
        if (subitems != null) {
            // programIndex is captured so the click looks the container up again and passes its
            // position to selectProgram.
            val list = subitems.mapIndexed { programIndex, item ->
                HomeAutoHolderItem.Model(
                    title = item.programContainer?.third?.title,
                    imageUrl = item.programContainer?.third?.getImagePager(),
                    onAir = false,
                    disclosure = false,
                    onItemClicked = {
                        val programContainer = carouselModel?.programs?.get(programIndex)?.programContainer
                        if (programContainer != null) {
                            manager?.selectProgram(programContainer, programIndex)
                            openAutoPlayer()
                        }
                    }
                )
            }
            adapter.dataSet.clear()
            adapter.dataSet.addAll(list)
            adapter.notifyDataSetChanged()
        }
        // When the carousel has no program list, the adapter keeps its previous cards.
        Timber.d("Called RefreshHomeCarousel")
    }


    fun refreshHomeCarousel(mappedHomeResponse: MappedHomeResponse) {
        // subitems come from the manager's current response at the same index, not from the
        // argument, so both lists are assumed to line up.
        val list = mappedHomeResponse.carouselList.mapIndexed { index, item ->
            val subitems = manager?.mappedHomeResponse?.carouselList?.get(index)?.programs

            // Senza titolo proprio si usa quello del primo programma del carosello
            val itemTitle = if (item.programContainer?.third?.title.isNullOrEmpty())
                // For example, a carousel with an empty title whose first program is titled "X"
                // shows "X".
                subitems?.firstOrNull()?.programContainer?.third?.title
            else
                item.programContainer?.third?.title

            HomeAutoHolderItem.Model(
                title = if (item.programContainer?.second == ProgramSubType.SERIES) {
                    // Series carousels use the server's series title, falling back to the string
                    // resource.
                    manager?.homeScreenResponse?.homeResponse?.data?.seriesTitle ?:
                    getString(R.string.series)
                }
                else
                    itemTitle,
                imageUrl = item.programContainer?.third?.getImagePager(),
                onAir = item.onAir,
                disclosure = subitems?.size ?: 0 > 1,
                onItemClicked = {
                    openProgram(index)
                }
            )
        }
        // Clearing and refilling followed by notifyDataSetChanged redraws every card.
        adapter.dataSet.clear()
        adapter.dataSet.addAll(list)
        adapter.notifyDataSetChanged()

        Timber.d("Called RefreshHomeCarousel")
    }
}
