/*
 * Shows the cover image for one program page inside the player pager. onCreateView reads a program
 * type, subtype and program from the arguments, along with an index from "position", then inflates
 * the data-bound layout. onViewCreated passes the stored triple to refreshData, which either loads
 * the cover with Glide or clears it. refreshData reaches the view through requireView, so it may
 * only run between onViewCreated and onDestroyView.
 */
package com.gartetra.m2o.ui.fragment.player

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.gartetra.m2o.R
import com.gartetra.m2o.databinding.FragmentPlayerPageBinding
import com.gartetra.m2o.ui.fragment.BaseFragment
import com.gartetra.m2o.ui.fragment.player.viewmodel.PlayerPageViewModel
import it.solmevo.m2o.app.manager.getImagePager
import it.solmevo.m2o.app.manager.model.ProgramSubType
import it.solmevo.m2o.app.manager.model.ProgramType
import it.solmevo.m2o.network.model.Program
import timber.log.Timber

class PlayerPageFragment : BaseFragment() {

    companion object {
        /**
         * PlayerPagesFragment passes this as the first argument to PlayerFragment.onItemSelected
         * on each page change.
         */
        const val TYPE = "PlayerPage"
    }

    private lateinit var binding: FragmentPlayerPageBinding
    private lateinit var viewModel: PlayerPageViewModel

    /**
     * Stays null unless all three argument entries are present; refreshData replaces it.
     */
    private var item: Triple<ProgramType, ProgramSubType, Program>? = null
    private var position: Int = 0

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        setHasOptionsMenu(true)

        viewModel = ViewModelProvider(this).get(PlayerPageViewModel::class.java)
        // The triple is built only when "item_first", "item_second" and "item_third" all hold
        // values. Any missing entry leaves item null, and an exception while unparcelling is
        // logged rather than rethrown.
        try {
            arguments?.getParcelable<ProgramType>(
                    "item_first"
            )?.let {
                arguments?.getParcelable<ProgramSubType>(
                        "item_second"
                )?.let {
                    arguments?.getParcelable<Program>(
                            "item_third"
                    )?.let {
                        item = Triple(
                                arguments?.getParcelable(
                                        "item_first"
                                )!!,
                                arguments?.getParcelable(
                                        "item_second"
                                )!!,
                                arguments?.getParcelable(
                                        "item_third"
                                )!!
                        )
                    }
                }
            }
        } catch (e: Exception) {
            Timber.e(e)
        }
        // getInt already yields 0 for an absent key, so the catch only covers a null arguments
        // bundle, where the !! throws.
        position = try {
            arguments?.getInt("position")!!
        } catch (e: Exception) {
            0
        }
        binding = DataBindingUtil.inflate(
                inflater,
                R.layout.fragment_player_page,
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
        // This runs here rather than in onCreateView because refreshData needs requireView to
        // return the finished view.
        refreshData(item)
    }

    fun refreshData(item: Triple<ProgramType, ProgramSubType, Program>?) {
        Timber.d("refreshData() item=" + item?.third?.title)
        this.item = item
        if (item != null) {
            Timber.d("refreshData() item.image=" + item.third.getImagePager())
            // A null context skips loading and falls through to the clearing step below.
            context?.let {
                // The new cover is cross-faded in and center-cropped, and placeholder_album is
                // shown if the load fails.
                Glide.with(it).load(item.third.getImagePager())
                        .error(R.drawable.placeholder_album)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .centerCrop()
                        .into(
                                requireView().findViewById<ImageView>(R.id.imageCover)
                        )
                // Returning here keeps the clearing step from wiping the image Glide is about to
                // set.
                return
            }
        }
        // A null item clears any cover left by an earlier call, so the page shows nothing rather
        // than a stale image.
        requireView().findViewById<ImageView>(R.id.imageCover)?.setImageDrawable(null)
    }
}
