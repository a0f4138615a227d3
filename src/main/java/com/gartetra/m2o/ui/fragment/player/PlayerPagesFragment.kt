/*
 * Hosts a ViewPager2 of program pages for one carousel entry, with a header label above it. The
 * CarouselModel read from the "item" argument feeds a PlayerPagesAdapter. Each page change is
 * forwarded to the parent PlayerFragment through its onItemSelected callback, together with
 * PlayerPageFragment.TYPE and the program container at that index. The header shows a series
 * title, the group's own title, an on-air label or nothing, and is chosen once in onViewCreated.
 * pageUp and pageDown step the pager through a field kept while the view exists, and refreshData
 * swaps the carousel entry in both this fragment and the adapter.
 */
package com.gartetra.m2o.ui.fragment.player

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import com.gartetra.m2o.R
import com.gartetra.m2o.app.getManager
import com.gartetra.m2o.databinding.FragmentPlayerPagesBinding
import com.gartetra.m2o.ui.fragment.BaseFragment
import com.gartetra.m2o.ui.fragment.player.adapter.PlayerPagesAdapter
import com.gartetra.m2o.ui.fragment.player.viewmodel.PlayerPagesViewModel
import it.solmevo.m2o.app.manager.model.ProgramSubType
import it.solmevo.m2o.ui.home.CarouselListAdapter.CarouselModel
import timber.log.Timber

class PlayerPagesFragment : BaseFragment() {

    private lateinit var binding: FragmentPlayerPagesBinding
    private lateinit var viewModel: PlayerPagesViewModel
    /**
     * The page-change callback reads this field at each selection, so after refreshData it indexes
     * the new programs list.
     */
    private var item: CarouselModel? = null
    /**
     * This is null before onViewCreated, so an earlier refreshData call updates only item.
     */
    private var playerPagesAdapter: PlayerPagesAdapter? = null

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        setHasOptionsMenu(true)

        viewModel = ViewModelProvider(this).get(PlayerPagesViewModel::class.java)
        try {
            // A missing or unreadable "item" leaves item null. The header then takes the hidden
            // branch, and page changes are not forwarded.
            item = arguments?.getParcelable<CarouselModel>("item")
        } catch (e: Exception) {
            Timber.e(e)
        }
        binding = DataBindingUtil.inflate(
                inflater,
                R.layout.fragment_player_pages,
                container,
                false
        )
        binding.viewModel = viewModel
        binding.lifecycleOwner = this
        return binding.root
    }

    /**
     * Called immediately after onCreateView(LayoutInflater, ViewGroup, Bundle)}
     * has returned, but before any saved state has been restored in to the view.
     *
     * @param view               The View returned by {@link #onCreateView(LayoutInflater, ViewGroup, Bundle)}.
     * @param savedInstanceState If non-null, this fragment is being re-constructed
     * from a previous saved state as given here.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Kept in a field, until the view is destroyed, so that pageUp and pageDown can move the
        // pager without looking up the view again.
        viewPagerPlayer = requireView().findViewById<ViewPager2>(R.id.viewPagerPlayerPages)
        // The adapter starts with the item as read from the arguments; later changes reach it only
        // through refreshData.
        playerPagesAdapter = PlayerPagesAdapter(this, item)
        // Up to 64 pages on each side of the current one are kept built and attached, rather than
        // rebuilt as the user pages.
        requireView().findViewById<ViewPager2>(R.id.viewPagerPlayerPages)
                .offscreenPageLimit = 64
        requireView().findViewById<ViewPager2>(R.id.viewPagerPlayerPages)
                .adapter = playerPagesAdapter
        requireView().findViewById<ViewPager2>(R.id.viewPagerPlayerPages)
                .registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                    override fun onPageSelected(position: Int) {
                        super.onPageSelected(position)

                        Timber.d("onItemSelected.invoke() from PlayerPagesFragment")
                        // This is skipped for a null or empty programs list, so get(position) is
                        // never called on an empty list.
                        if ((item?.programs ?: emptyList()).isNotEmpty()) {
                            // If the parent is not a PlayerFragment, or its onItemSelected is
                            // null, the selection is a no-op.
                            val playerFragment = (parentFragment as? PlayerFragment)
                            playerFragment?.onItemSelected?.invoke(
                                    PlayerPageFragment.TYPE,
                                    item?.programs?.get(position)?.programContainer,
                                    position
                            )
                        }
                    }
                })
        if ((item?.programs ?: emptyList()).isNotEmpty()) {
            // Series groups share one title from the home screen response, falling back to the
            // series string when any part of that chain is null. Other groups show their own
            // program title.
            if (item?.programContainer?.second == ProgramSubType.SERIES) {
                requireView().findViewById<TextView>(R.id.textGroupName)!!.text =
                        getManager()?.homeScreenResponse?.homeResponse?.data?.seriesTitle
                                ?: getString(R.string.series)
            } else {
                requireView().findViewById<TextView>(R.id.textGroupName)!!.text =
                        item?.programContainer?.third?.title
            }
            // The selected state lets a TextView with marquee ellipsizing scroll a long title.
            requireView().findViewById<TextView>(R.id.textGroupName)!!.isSelected = true
            requireView().findViewById<TextView>(R.id.textGroupName)!!.visibility = View.VISIBLE
            // The programs header uses a colorBottom background with colorText text; the on-air
            // branch below uses colorAccent and colorPrimaryDark instead.
            requireView().findViewById<TextView>(R.id.textGroupName)!!.setBackgroundColor(
                    ContextCompat.getColor(
                            requireView().findViewById<TextView>(R.id.textGroupName)!!.context,
                            R.color.colorBottom
                    )
            )
            requireView().findViewById<TextView>(R.id.textGroupName)!!.setTextColor(
                    ContextCompat.getColor(
                            requireView().findViewById<TextView>(R.id.textGroupName)!!.context,
                            R.color.colorText
                    )
            )
        } else if (item?.onAir == true) {
            // This branch is reached only when there are no programs, and an on-air entry gets the
            // on-air label.
            requireView().findViewById<TextView>(R.id.textGroupName).text =
                    getString(R.string.on_air)
            requireView().findViewById<TextView>(R.id.textGroupName).isSelected = true
            requireView().findViewById<TextView>(R.id.textGroupName).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.textGroupName).setBackgroundColor(
                    ContextCompat.getColor(
                            requireView().findViewById<TextView>(R.id.textGroupName).context,
                            R.color.colorAccent
                    )
            )
            requireView().findViewById<TextView>(R.id.textGroupName).setTextColor(
                    ContextCompat.getColor(
                            requireView().findViewById<TextView>(R.id.textGroupName).context,
                            R.color.colorPrimaryDark
                    )
            )
        } else {
            // With neither programs nor on-air, GONE removes the header from the layout rather
            // than just making it invisible.
            requireView().findViewById<TextView>(R.id.textGroupName).visibility = View.GONE
        }
    }

    fun pageUp() {
        // ViewPager2 clamps the target to the adapter range, so from page 0 a request for -1 stays
        // on page 0. Once the view is destroyed the field is null and nothing happens.
        viewPagerPlayer?.setCurrentItem((viewPagerPlayer?.currentItem ?: 0) - 1, true)
    }

    fun pageDown() {
        // The same clamping applies at the end: with n pages, a request for n from page n-1 leaves
        // the pager where it is.
        viewPagerPlayer?.setCurrentItem((viewPagerPlayer?.currentItem ?: 0) + 1, true)
    }

    /**
     * This is null before onViewCreated and again after onDestroyView.
     */
    var viewPagerPlayer: ViewPager2? = null

    override fun onDestroyView() {
        // Clearing the reference before super stops the fragment, which can outlive its view, from
        // holding on to the destroyed pager.
        viewPagerPlayer = null
        super.onDestroyView()
    }

    fun refreshData(item: CarouselModel) {
        Timber.d("refreshData() item=" + item.programContainer?.third?.title)
        this.item = item
        // Only the pager is refreshed here; the header label keeps the text and colours that
        // onViewCreated chose.
        playerPagesAdapter?.item = item
        // notifyDataSetChanged makes the pager rebind every page against the new item.
        playerPagesAdapter?.notifyDataSetChanged()
    }
}
