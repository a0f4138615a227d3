/*
 * Shows a splash screen that plays a bundled intro video, picked by the dark-mode setting, while
 * the home data loads, and moves on when both have finished. The video's completion listener and
 * the home path each add one to taskCompleted. The home can be seen by the manager listener or by
 * the check in loadData, and homeCompleted lets it count only once. onCompleteLoading compares the
 * count with taskToComplete, then picks the next screen from the settings and the launch intent's
 * URI. The listener registered in loadData is removed in onDestroyView.
 */
package com.gartetra.m2o.ui.fragment.splash

import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.VideoView

import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController

import com.gartetra.m2o.R
import com.gartetra.m2o.app.getManagerWhenReady
import com.gartetra.m2o.app.manager
import com.gartetra.m2o.databinding.FragmentSplashBinding
import com.gartetra.m2o.ui.fragment.BaseFragment
import com.gartetra.m2o.ui.fragment.splash.viewmodel.SplashViewModel
import com.gartetra.m2o.ui.showErrorRetryMessage

import it.solmevo.m2o.app.manager.CallListenerAdapter
import it.solmevo.m2o.app.manager.MappedHomeResponse
import it.solmevo.m2o.app.manager.getHome
import it.solmevo.m2o.app.manager.launchOnAir
import it.solmevo.m2o.core.settings.SettingsManager

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SplashFragment : BaseFragment() {

    private lateinit var viewModel: SplashViewModel
    private lateinit var binding: FragmentSplashBinding

    /**
     * Two signals are needed before leaving: the video finishing and the home being ready. For
     * example, if the video ends first, the count is 1 and nothing happens; when the home arrives,
     * the count is 2 and navigation runs.
     */
    private val taskToComplete = 2
    internal var taskCompleted = 0
    // The home is one task, whether the listener or the check in loadData sees it, and however
    // often it is loaded again.
    private var homeCompleted = false

    private val callListener = object : CallListenerAdapter() {
        override fun onHomeParseCompleted(mappedHomeResponse: MappedHomeResponse?, hasErrors: Boolean) {
            timber.log.Timber.d("callListener.onHomeParseCompleted hasErrors=${hasErrors}")
            if (hasErrors)
                // A parse error does not count the home. The retry calls getHome again, and its
                // result comes back through this same listener.
                context.showErrorRetryMessage { manager?.getHome() }
            else if (!homeCompleted) {
                homeCompleted = true
                taskCompleted += 1
                onCompleteLoading()
            }
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        setHasOptionsMenu(true)
        // The fragment object can outlive its view, so both flags are reset here. A recreated view
        // then starts counting from zero.
        taskCompleted = 0
        homeCompleted = false
        viewModel = ViewModelProvider(this).get(SplashViewModel::class.java)
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_splash, container, false)
        binding.viewModel = viewModel
        binding.lifecycleOwner = this
        return binding.root
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val settingsManager = SettingsManager()
        val darkMode = settingsManager.load(requireContext()).darkMode
        val videoFile = if (darkMode) R.raw.m2o_dark else R.raw.m2o
        view.findViewById<VideoView>(R.id.videoSplash).setVideoURI(Uri.parse("android.resource://${context?.packageName}/$videoFile"));
        view.findViewById<VideoView>(R.id.videoSplash).run {
            setOnPreparedListener {
                // The cover view stays over the VideoView until the first frame renders, and only
                // then is hidden. Returning true marks that info event as handled.
                it.setOnInfoListener { _, what, _ ->
                    if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                        view.findViewById<View>(R.id.videoCover).visibility = View.GONE
                        true
                    } else
                        false
                }
            }
            setOnCompletionListener {
                timber.log.Timber.d("videoSplash.setOnCompletionListener")
                taskCompleted += 1
                onCompleteLoading()
            }
        }


        // loadData starts 2000 ms after the view is created and runs on the main dispatcher.
        Handler().postDelayed({
            scope.launch(Dispatchers.Main) {
                loadData()
            }
        }, 2000)

        view.findViewById<VideoView>(R.id.videoSplash).start()
    }

    // load data
    internal fun loadData() {
        // The listener is registered first, then mappedHomeResponse is checked. This catches a
        // home parsed before registration as well as one parsed later, and homeCompleted stops
        // both from counting.
        getManagerWhenReady { manager ->
            manager?.registerListener(callListener)
            scope.launch(Dispatchers.Main) {
                if (manager?.mappedHomeResponse != null && !homeCompleted) {
                    timber.log.Timber.d("mappedHomeResponse != null")
                    homeCompleted = true
                    taskCompleted += 1
                    onCompleteLoading()
                }
            }
        }

        timber.log.Timber.d("getManager=${manager}")
        timber.log.Timber.d("getManager.mappedHomeResponse=${manager?.mappedHomeResponse}")
    }


    override fun onDestroyView() {
        // Removing the listener stops later home results from counting or navigating once the view
        // is gone.
        manager?.unregisterListener(callListener)

        super.onDestroyView()
    }

    internal fun onCompleteLoading() {
        timber.log.Timber.d("onCompleteLoading() taskCompleted=${taskCompleted}")
        // Only an exact match navigates: a count of 1 keeps waiting, and a count above 2 does
        // nothing.
        if (taskCompleted == taskToComplete) {
            context?.let { context ->

                val settings = SettingsManager().load(context)

                timber.log.Timber.d("onCompleteLoading() settings=${settings}")
                // On first run, or before the tutorial is done, the current program is cleared;
                // otherwise the on-air program is launched.
                if (settings.firstTime || !settings.tutorial)
                    manager?.currentProgram = null
                else
                    manager?.launchOnAir()


                // Any exception thrown while navigating is logged, and the splash stays on screen.
                try {
                    val uri = this.activity?.intent?.data
                    // Car mode opens only when the app was started by this exact URI and car mode
                    // is on. Otherwise the tutorial setting chooses between the player and the
                    // tutorial.
                    if (uri == Uri.parse("radiom2o://open.carmode") && settings.carMode) {
                        findNavController().navigate(R.id.action_splashFragment_to_mainAutoFragment)
                    } else {
                        if (settings.tutorial)
                            findNavController().navigate(R.id.action_splashFragment_to_playerFragment)
                        else
                            findNavController().navigate(R.id.action_splashFragment_to_tutorialFragment)
                    }
                } catch (e: Exception) {
                    timber.log.Timber.e(e)
                }
            }
        }
    }
}
