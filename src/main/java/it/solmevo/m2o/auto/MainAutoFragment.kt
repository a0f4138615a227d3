/*
 * Car-mode home screen that hosts a nested NavHostFragment. The on-screen back button and system
 * back both pop that inner navigation. When the inner stack is empty, system back sends the task
 * to the background instead. While the screen is resumed it listens for radio state and resumes or
 * pauses a Lottie animation to match playback. Other buttons open the auto player dialog or ask
 * before switching to the full player screen.
 */
package it.solmevo.m2o.auto

import android.app.AlertDialog
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.findNavController

import com.airbnb.lottie.LottieAnimationView
import com.gartetra.m2o.R
import com.gartetra.m2o.app.radioManager

import it.solmevo.m2o.app.player.event.OnRadioEventAdapter
import it.solmevo.m2o.app.player.model.PlayerState
import it.solmevo.m2o.utils.showHide

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import timber.log.Timber

class MainAutoFragment : Fragment(R.layout.fragment_auto_main) {

    companion object {
        const val TAG = "MainAutoFragment"
    }

    /**
     * Set to the nav host's primary navigation fragment each time its back stack changes.
     */
    private var currentFragment : Fragment? = null

    private fun getMainNavController(): NavController? {
        return getNavHostFragment()?.navController
    }

    /**
     * Gives 0 when the nav host cannot be found, which both the back handling and the button
     * visibility treat as an empty stack.
     */
    private fun getBackStackEntrySize(): Int {
        return getNavHostFragment()?.childFragmentManager?.backStackEntryCount ?: 0
    }

    /**
     * Callbacks are launched on this IO scope but switch to Main, because refreshView touches
     * views.
     */
    private val scope = CoroutineScope(Dispatchers.IO)

    private val onSongStateChanged = object : OnRadioEventAdapter() {

        override fun onPlayerStateChanged(playerState: PlayerState?) {
            scope.launch(Dispatchers.Main) {
                refreshView(playerState)
            }
        }
    }

    /**
     * Because the dialog cannot be cancelled, only its two buttons close it. "Yes" navigates to
     * playerFragment on the controller that owns this fragment, not on the inner one.
     */
    private fun alertAutoMode() {
        val builder = AlertDialog.Builder(context)
        builder.setTitle(R.string.auto_mode)
        builder.setMessage(R.string.auto_mode_message)

        builder.setNegativeButton(R.string.no, null)
        builder.setPositiveButton(R.string.yes) { _, _ ->
            findNavController().navigate(R.id.playerFragment)
        }
        builder.setCancelable(false)
        builder.show()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getNavHostFragment()?.let { navFragment ->
            navFragment.childFragmentManager.addOnBackStackChangedListener {
                currentFragment = navFragment.childFragmentManager.primaryNavigationFragment
                Timber.d("Primary Navigation Changed")
                refreshBackButton()
            }
        }
        requireView().findViewById<ImageView>(R.id.btnBack)?.setOnClickListener {
            getMainNavController()?.popBackStack()
        }

        // The callback is created disabled and enabled only once attached to the activity
        // dispatcher, for as long as this view lives.
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner, backButtonCallback)
        backButtonCallback.isEnabled = true
        requireView().findViewById<ImageView>(R.id.btnAuto)?.setOnClickListener {
            alertAutoMode()
        }
        // Sets the initial visibility, since no back stack change has happened yet.
        refreshBackButton()
        requireView().findViewById<FrameLayout>(R.id.btnPlayer)?.setOnClickListener {
            openAutoPlayer()
        }
    }

    private fun refreshBackButton() {
        // showHide receives whether the inner stack is empty, so it is true on first display when
        // the count is 0.
        requireView().findViewById<ImageView>(R.id.btnBack)?.showHide( getBackStackEntrySize() == 0)
    }

    // Pops the inner navigation first; with an empty back stack the app goes to background
    private val backButtonCallback = object : OnBackPressedCallback(false) {
        override fun handleOnBackPressed() {
            // With one entry, for example, the back press pops to the start destination. With 0
            // entries, moveTaskToBack(true) hides the app without finishing the activity.
            if (getBackStackEntrySize() > 0) {
                getMainNavController()?.popBackStack()
            } else {
                activity?.moveTaskToBack(true)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Registering here and unregistering in onPause limits state updates to the time the
        // screen is in front.
        radioManager?.registerSongListener(onSongStateChanged)
    }

    override fun onPause() {
        super.onPause()
        radioManager?.unregisterSongListener(onSongStateChanged)
    }

    override fun onDestroy() {
        radioManager?.unregisterSongListener(onSongStateChanged)
        super.onDestroy()
    }

    private fun getNavHostFragment(): NavHostFragment? {
        return try {
            // Gives null both when the container holds no NavHostFragment and when the lookup
            // throws.
            childFragmentManager.findFragmentById(R.id.navigationMainFragment) as? NavHostFragment
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Only an explicit isPlaying of true resumes the animation, while a null state or false pauses
     * it.
     */
    fun refreshView(playerState: PlayerState?) {
        if (playerState?.isPlaying == true) {
            requireView().findViewById<LottieAnimationView>(R.id.lottieAnimation)
                ?.resumeAnimation()
        } else {
            requireView().findViewById<LottieAnimationView>(R.id.lottieAnimation)
                ?.pauseAnimation()
        }
    }

}
