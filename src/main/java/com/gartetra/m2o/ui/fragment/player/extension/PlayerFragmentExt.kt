/*
 * Extension functions that run the player screen of PlayerFragment. They share a program's image
 * and title, swipe between program pages with a title animation, and keep the title, episode,
 * song, transport buttons and dial timer in step with the manager's current program and the
 * fragment's selected program container. updateProgramTitle shows the selection's title at once,
 * then loads its detail through manager.loadProgramDetail, keeps that job in the top-level
 * jobLoadProgramDetail so each call cancels the previous load, and ends by calling
 * updatePlayerState. The dial functions turn an angle into a share of the program duration by
 * dividing by 359, format it as HH:mm and pass the same angle to updateVerticalLineTimer; only
 * updateAngleCirclePlayer actually seeks. Every view is looked up through requireView(), so these
 * functions need the fragment's view to exist when they are called.
 */
package com.gartetra.m2o.ui.fragment.player.extension

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Intent
import android.os.StrictMode
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.text.HtmlCompat
import androidx.core.widget.ContentLoadingProgressBar
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.android.material.slider.Slider
import com.gartetra.m2o.R
import com.gartetra.m2o.app.loadCircleImage
import com.gartetra.m2o.app.manager
import com.gartetra.m2o.app.programType
import com.gartetra.m2o.app.radioManager
import com.gartetra.m2o.ui.fragment.player.PlayerFragment
import com.gartetra.m2o.ui.fragment.player.PlayerPageFragment
import com.gartetra.m2o.ui.widget.CirclePlayerView
import com.gartetra.m2o.util.extension.getPx
import it.solmevo.m2o.app.manager.getImagePager
import it.solmevo.m2o.app.manager.loadProgramDetail
import it.solmevo.m2o.app.manager.model.ProgramType
import it.solmevo.m2o.network.model.Program
import it.solmevo.m2o.ui.player.getProgressOnAir
import it.solmevo.m2o.ui.player.onAirProgramStartTime
import it.solmevo.m2o.ui.player.seekOnAirToDate
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * Holds the one pending detail load for updateProgramTitle; it is file-level, so it is not tied to
 * a single fragment instance, and each new call cancels the previous job before starting its own.
 */
var jobLoadProgramDetail: Job? = null

/**
 * Downloads the program's pager image through Glide on the IO dispatcher and renames the cached
 * file to a timestamped m2o_ name. It then offers a send chooser with the title as text and the
 * image as a FileProvider content URI. Download failures are only logged, and the chooser still
 * starts with the title. The coroutine runs in its own Main scope rather than the fragment's
 * lifecycle.
 */
fun PlayerFragment.shareProgram(program: Program?) {
    val imagePager: String? = program?.getImagePager()
    CoroutineScope(Dispatchers.Main).launch {
        var file: File? = null
        // The name is fixed before the download so that the rename target and the later File
        // lookup use the same string.
        val name = "m2o_" + System.currentTimeMillis() + ".jpg"
        withContext(Dispatchers.IO) {
            try {
                // downloadOnly(640, 640).get() blocks until Glide hands back the cached file,
                // which is why it runs inside withContext(Dispatchers.IO).
                file = Glide
                    .with(requireView())
                    .load(imagePager)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .downloadOnly(640, 640)
                    .get()
                // Renames within the same directory, so the file keeps Glide's cache folder as its
                // parent and only its name changes.
                file?.let { downloaded -> downloaded.renameTo(File(downloaded.parent, name)) }
            } catch (e: Exception){
                Timber.e(e)
            }
        }

        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "image/*"
        intent.putExtra(Intent.EXTRA_TEXT, program?.title)
        try {
            // Rebuilds the path from the downloaded file's folder and the new name; if the
            // download failed, file is null, the parent is null, and the name is resolved on its
            // own. Any failure to build the URI leaves the intent without EXTRA_STREAM.
            val file = File(file?.parent, name)
            context?.let {
                // The authority string must match a declared FileProvider, or getUriForFile throws
                // and the empty catch leaves the stream out.
                intent.putExtra(
                    Intent.EXTRA_STREAM,
                    FileProvider.getUriForFile(it, "com.gartetra.m2o.provider", file)
                )
            }
        }catch (e: Exception){
        }
        // Lets the app picked in the chooser read the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        try {
            // Installs a VM policy built from an empty builder, so no VM-level StrictMode checks
            // are active when the chooser starts.
            val builder = StrictMode.VmPolicy.Builder()
            StrictMode.setVmPolicy(builder.build())
            startActivity(Intent.createChooser(intent, null))
        } catch (e: Exception) {
        }
    }
}

/**
 * Maps a dial angle to the width of the progress line and to the playlist slider value. For
 * example, angle 179.5 gives progress 0.5, so the line is (getPx(260) - getPx(32)) * 0.5 pixels
 * wide: half of the track left after the margin.
 */
fun PlayerFragment.updateVerticalLineTimer(angle: Float) {
    // The dial is scaled by 359, as for the time and the seek, so the line and slider reach their
    // end at the dial's maximum angle.
    var progress = angle / 359f
    val progressMarginVertical = getPx(32)
    val progressWidth = getPx(260)

    val currentlineWidth = ((progressWidth * progress) - (progressMarginVertical * progress)).toInt()
    requireView().findViewById<View>(R.id.progressCurrentLine).layoutParams.width = currentlineWidth
    // Changing layoutParams alone does not re-measure the view; requesting layout on the parent
    // applies the new width.
    requireView().findViewById<LinearLayout>(R.id.progressLayout).requestLayout()
    // Keeps the slider value within 0..1; the clamp is applied after the line width has already
    // been set.
    if (progress < 0f) progress = 0f
    if (progress > 1f) progress = 1f
    requireView().findViewById<Slider>(R.id.sliderPlaylist)?.value = progress
}

/**
 * Moves the outer pager one page forward unless it is already on the last page; a missing adapter
 * counts as zero pages. The title slides left by getPx(80) while fading out over 200 ms. It then
 * jumps back, fades in over 150 ms and shows the new title.
 */
fun PlayerFragment.swipeLeftPlayer() {
    val index = requireView().findViewById<ViewPager2>(R.id.viewPagerPlayer).currentItem
    if (index < (requireView().findViewById<ViewPager2>(R.id.viewPagerPlayer).adapter?.itemCount ?: 0) - 1) {
        requireView().findViewById<ViewPager2>(R.id.viewPagerPlayer).setCurrentItem(requireView().findViewById<ViewPager2>(R.id.viewPagerPlayer).currentItem + 1, true)

        val animLeftOut = ObjectAnimator.ofFloat(requireView().findViewById<AppCompatTextView>(R.id.textPlayerTitle), View.TRANSLATION_X, -getPx(80))
        animLeftOut.duration = 200L
        animLeftOut.start()

        val animAlpha = ObjectAnimator.ofFloat(requireView().findViewById<AppCompatTextView>(R.id.textPlayerTitle), View.ALPHA, 1F, 0F)
        animAlpha.duration = 200L
        animAlpha.addListener(object : Animator.AnimatorListener {
            override fun onAnimationEnd(animation: Animator) {
                // The slide ended at -getPx(80); adding it back returns the title to its starting
                // offset before the fade-in, so repeated swipes do not drift.
                requireView().findViewById<AppCompatTextView>(R.id.textPlayerTitle).translationX += getPx(80)

                val animFadeIn = ObjectAnimator.ofFloat(requireView().findViewById<AppCompatTextView>(R.id.textPlayerTitle), View.ALPHA, 0F, 1F)
                animFadeIn.duration = 150L
                animFadeIn.start()

                // Runs after the fade-out, so the text changes while the title is invisible.
                updateProgramTitle()
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }

            override fun onAnimationStart(animation: Animator) {
            }
        })
        animAlpha.start()
    }
}

/**
 * Mirror of swipeLeftPlayer: acts only when not on the first page, moves one page back, and slides
 * the title right by getPx(80) instead of left.
 */
fun PlayerFragment.swipeRightPlayer() {
    if (requireView().findViewById<ViewPager2>(R.id.viewPagerPlayer).currentItem > 0) {
        requireView().findViewById<ViewPager2>(R.id.viewPagerPlayer).setCurrentItem(requireView().findViewById<ViewPager2>(R.id.viewPagerPlayer).currentItem - 1, true)

        val animRightOut = ObjectAnimator.ofFloat(requireView().findViewById<AppCompatTextView>(R.id.textPlayerTitle), View.TRANSLATION_X, getPx(80))
        animRightOut.duration = 200L
        animRightOut.start()

        val animAlpha = ObjectAnimator.ofFloat(requireView().findViewById<AppCompatTextView>(R.id.textPlayerTitle), View.ALPHA, 1F, 0F)
        animAlpha.duration = 200L
        animAlpha.addListener(object : Animator.AnimatorListener {
            override fun onAnimationEnd(animation: Animator) {
                // Undoes the +getPx(80) slide so the title is back at its starting offset.
                requireView().findViewById<AppCompatTextView>(R.id.textPlayerTitle).translationX -= getPx(80)

                val animFadeIn = ObjectAnimator.ofFloat(requireView().findViewById<AppCompatTextView>(R.id.textPlayerTitle), View.ALPHA, 0F, 1F)
                animFadeIn.duration = 150L
                animFadeIn.start()

                updateProgramTitle()
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }

            override fun onAnimationStart(animation: Animator) {
            }
        })
        animAlpha.start()
    }
}

/**
 * Shows the selected container's title at once. If the selection is also the manager's current
 * program, it replaces the title with the playing title and fills the are_you_listen line. It then
 * hides episode and song, shows the episode slot for types other than ON_AIR and WEB_RADIO, and
 * starts a detail load whose callback fills in either the current song or the first episode.
 */
fun PlayerFragment.updateProgramTitle() {
    requireView().findViewById<AppCompatTextView>(R.id.textPlayerTitle)?.text = programContainerSelected?.third?.title
    Timber.d("updateProgramTitle() title#0=${requireView().findViewById<AppCompatTextView>(R.id.textPlayerTitle)?.text}")
    val program = manager?.currentProgram
    val programId: Int? = program?.program?.id
    val selectedProgramId: Int? = programContainerSelected?.third?.id
    // A match needs both the id and the ProgramType to agree, so the same id under another type
    // counts as a different selection.
    if (programId == selectedProgramId && program?.type == programContainerSelected?.first) {
        requireView().findViewById<AppCompatTextView>(R.id.textPlayerTitle)?.text = program?.program?.title
        requireView().findViewById<TextView>(R.id.textAreYouListenPlaylist)?.text = getString(R.string.are_you_listen, program?.program?.title)
        Timber.d("updateProgramTitle() title#1=${requireView().findViewById<AppCompatTextView>(R.id.textPlayerTitle)?.text}")
        if (program?.type == ProgramType.ON_AIR || program?.type == ProgramType.WEB_RADIO) {
            requireView().findViewById<AppCompatTextView>(R.id.textPlayerEpisode)?.visibility = View.GONE
            requireView().findViewById<TextView>(R.id.textPlayerSong)?.visibility = View.VISIBLE
        } else {
            // A missing view or a length of 0 both give 0, so an empty episode label keeps its
            // current visibility.
            if (requireView().findViewById<AppCompatTextView>(R.id.textPlayerEpisode)?.length()
                    ?: 0 > 0) {
                requireView().findViewById<AppCompatTextView>(R.id.textPlayerEpisode)?.visibility = View.VISIBLE
            }
            requireView().findViewById<TextView>(R.id.textPlayerSong)?.visibility = View.GONE
        }
    }
    // Both labels are hidden here whatever the branch above set; the lines below and the detail
    // callback decide what shows next.
    requireView().findViewById<AppCompatTextView>(R.id.textPlayerEpisode)?.visibility = View.GONE
    requireView().findViewById<TextView>(R.id.textPlayerSong)?.visibility = View.GONE

    programContainerSelected?.let { pcs ->
        if (pcs.first == ProgramType.ON_AIR || pcs.first == ProgramType.WEB_RADIO) {
            requireView().findViewById<AppCompatTextView>(R.id.textPlayerEpisode)?.visibility = View.GONE
        } else {
            // For the other types, the episode slot is cleared but left visible until the detail
            // callback fills it or hides it.
            requireView().findViewById<AppCompatTextView>(R.id.textPlayerEpisode)?.text = null
            requireView().findViewById<AppCompatTextView>(R.id.textPlayerEpisode)?.visibility = View.VISIBLE
        }

        // Cancelling first stops an older, slower load from writing labels for a newer selection;
        // the id and type check inside the callback covers any result that still arrives.
        jobLoadProgramDetail?.cancel()
        jobLoadProgramDetail = manager?.loadProgramDetail(pcs) { pdm ->
            Timber.d("updateProgramTitle() #01 pcs=${pcs.third.title}")
            Timber.d("updateProgramTitle() #02 pdm=${pdm.program.title}")
            Timber.d("updateProgramTitle() #03 programContainerSelected=${programContainerSelected?.third?.title}")
            // The selection may have changed, or the view be gone, while the detail was loading
            if (view == null || pdm.program.id != programContainerSelected?.third?.id || pdm.type != programContainerSelected?.first) {
                return@loadProgramDetail
            }

            if (pdm.type == ProgramType.ON_AIR || pdm.type == ProgramType.WEB_RADIO) {
                requireView().findViewById<AppCompatTextView>(R.id.textPlayerEpisode)?.visibility = View.GONE
                requireView().findViewById<TextView>(R.id.textPlayerSong)?.visibility = View.VISIBLE

                // Behind live, updatePlayableItem shows the song of the stream position, not the live one.
                if (pdm.type == ProgramType.ON_AIR && manager?.currentProgram?.isBeforeLive == true) return@loadProgramDetail
                // Without both title and artist no song line is built; the text is cleared so the
                // previous song does not stay on screen.
                if (pdm.onAirCurrentSongResponse?.title == null || pdm.onAirCurrentSongResponse?.artist == null) {
                    requireView().findViewById<TextView>(R.id.textPlayerSong)?.text = null
                    return@loadProgramDetail
                }

                val textView = requireView().findViewById<TextView>(R.id.textPlayerSong) ?: return@loadProgramDetail
                val colorText = ContextCompat.getColor(requireContext(), R.color.colorText)
                // %X prints the colour int as hexadecimal ARGB, for example FF212121, which the
                // next step cuts to 212121.
                val hexText = String.format("%X", colorText)
                // Drops the alpha byte of the ARGB value
                val colorHex = hexText.substring(2)

                val title = pdm.onAirCurrentSongResponse?.title ?: ""
                val artist = pdm.onAirCurrentSongResponse?.artist?.uppercase(Locale.ENGLISH) ?: ""
                // The song title takes the theme text colour and the artist follows in upper case,
                // e.g. "Title - ARTIST"; title and artist go into the HTML escaped.
                val text = String.format("<font color='#%s'>%s</font> - %s", colorHex, TextUtils.htmlEncode(title), TextUtils.htmlEncode(artist))
                // FROM_HTML_MODE_LEGACY turns the font tag into a colour span on the title part
                // only.
                textView.text = HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY)
            } else {
                // INVISIBLE, unlike GONE, keeps the episode row's space while its title is
                // checked.
                requireView().findViewById<AppCompatTextView>(R.id.textPlayerEpisode)?.visibility = View.INVISIBLE

                // Only the first on-demand episode is used; a null or empty list gives a null
                // title, and the else branch clears the label.
                val title = (pdm.onDemandEpisodes?.firstOrNull())?.title
                if (title?.isNotEmpty() == true) {
                    requireView().findViewById<AppCompatTextView>(R.id.textPlayerEpisode)?.visibility = View.VISIBLE
                    requireView().findViewById<AppCompatTextView>(R.id.textPlayerEpisode)?.text = title
                    requireView().findViewById<TextView>(R.id.textBottomPlaylistSongEpisode)?.text = title
                    // The season line prefers the manager's selected season and falls back to the
                    // first episode's own season.
                    requireView().findViewById<TextView>(R.id.textBottomPlaylistArtistEpisode)?.text = manager?.selectedSeason?.title ?: pdm.onDemandEpisodes?.firstOrNull()?.season?.title
                } else {
                    requireView().findViewById<AppCompatTextView>(R.id.textPlayerEpisode)?.text = null
                }
            }
        }
    }
    // Runs whether or not a selection exists, so the buttons are refreshed on every title update.
    updatePlayerState()
}

/**
 * Resets the loading indicator and full button opacity first. If the selected container is not the
 * manager's current program of the same type, both play buttons show play and it returns.
 * Otherwise it sets the prev and next icons from the player state, play or pause from isPlaying,
 * and dims play to half opacity while loading.
 */
fun PlayerFragment.updatePlayerState() {
    Timber.d("updatePlayerState()")
    requireView().findViewById<ContentLoadingProgressBar>(R.id.progressLoadingStream)?.visibility = View.GONE
    requireView().findViewById<ImageView>(R.id.buttonPlayerPlay)?.alpha = 1f
    requireView().findViewById<ImageView>(R.id.buttonPlayerPlayPlaylist)?.alpha = 1f
    val program = manager?.currentProgram
    val programId: Int? = program?.program?.id
    val selectedProgramId: Int? = programContainerSelected?.third?.id

    if (program == null || programId != selectedProgramId || program.type != programContainerSelected?.first) {
        requireView().findViewById<ImageView>(R.id.buttonPlayerPlay)?.setImageResource(R.drawable.button_play)
        requireView().findViewById<ImageView>(R.id.buttonPlayerPlayPlaylist)?.setImageResource(R.drawable.button_play)
        return
    }

    // isLoading is null when radioManager or its state is missing, and null is not false, so that
    // case also turns every seek button off.
    if (radioManager?.playerState?.isLoading == false) {
        // On air, rewind is shown on and forward off, whatever canGoBack and canGoForward report.
        if (program.type == ProgramType.ON_AIR) {
            requireView().findViewById<ImageView>(R.id.buttonPlayerPrevPlaylist)?.setImageResource(R.drawable.button_rewind)
            requireView().findViewById<ImageView>(R.id.buttonPlayerPrev)?.setImageResource(R.drawable.button_rewind)

            requireView().findViewById<ImageView>(R.id.buttonPlayerNextPlaylist)?.setImageResource(R.drawable.button_foward_off)
            requireView().findViewById<ImageView>(R.id.buttonPlayerNext)?.setImageResource(R.drawable.button_foward_off)
        } else {
            if (radioManager?.playerState?.canGoBack == true) {
                requireView().findViewById<ImageView>(R.id.buttonPlayerPrevPlaylist)?.setImageResource(R.drawable.button_rewind)
                requireView().findViewById<ImageView>(R.id.buttonPlayerPrev)?.setImageResource(R.drawable.button_rewind)
            } else {
                requireView().findViewById<ImageView>(R.id.buttonPlayerPrevPlaylist)?.setImageResource(R.drawable.button_rewind_off)
                requireView().findViewById<ImageView>(R.id.buttonPlayerPrev)?.setImageResource(R.drawable.button_rewind_off)
            }
            if (radioManager?.playerState?.canGoForward == true) {
                requireView().findViewById<ImageView>(R.id.buttonPlayerNextPlaylist)?.setImageResource(R.drawable.button_foward)
                requireView().findViewById<ImageView>(R.id.buttonPlayerNext)?.setImageResource(R.drawable.button_foward)
            } else {
                requireView().findViewById<ImageView>(R.id.buttonPlayerNextPlaylist)?.setImageResource(R.drawable.button_foward_off)
                requireView().findViewById<ImageView>(R.id.buttonPlayerNext)?.setImageResource(R.drawable.button_foward_off)
            }
        }
    } else {
        requireView().findViewById<ImageView>(R.id.buttonPlayerPrevPlaylist)?.setImageResource(R.drawable.button_rewind_off)
        requireView().findViewById<ImageView>(R.id.buttonPlayerPrev)?.setImageResource(R.drawable.button_rewind_off)
        requireView().findViewById<ImageView>(R.id.buttonPlayerNextPlaylist)?.setImageResource(R.drawable.button_foward_off)
        requireView().findViewById<ImageView>(R.id.buttonPlayerNext)?.setImageResource(R.drawable.button_foward_off)
    }

    if (radioManager?.playerState?.isPlaying == true) {
        requireView().findViewById<ImageView>(R.id.buttonPlayerPlay)?.setImageResource(R.drawable.button_pause)
        requireView().findViewById<ImageView>(R.id.buttonPlayerPlayPlaylist)?.setImageResource(R.drawable.button_pause)
    } else {
        requireView().findViewById<ImageView>(R.id.buttonPlayerPlay)?.setImageResource(R.drawable.button_play)
        requireView().findViewById<ImageView>(R.id.buttonPlayerPlayPlaylist)?.setImageResource(R.drawable.button_play)
    }

    // A null state counts as not loading.
    val showLoading: Boolean = radioManager?.playerState?.isLoading == true
    requireView().findViewById<ContentLoadingProgressBar>(R.id.progressLoadingStream)?.visibility = if (showLoading) View.VISIBLE else View.GONE
    val alpha = if (showLoading) 0.5f else 1f
    requireView().findViewById<ImageView>(R.id.buttonPlayerPlay)?.alpha = alpha
    requireView().findViewById<ImageView>(R.id.buttonPlayerPlayPlaylist)?.alpha = alpha
}

/**
 * Shows the clicked container's program in the notification row, or the manager's current program
 * when nothing was clicked, with its circular pager image. The dial track is shown only when that
 * program's id equals the selected one's; the status container is hidden in both cases.
 */
fun PlayerFragment.updatePlayerNotification() {
    val program = programContainerClicked?.third ?: manager?.currentProgram?.program
    Timber.d("updatePlayerNotification() program=${program?.title}")
    requireView().findViewById<TextView>(R.id.textPlayerNotification)?.text = program?.title
    requireView().findViewById<ImageView>(R.id.imagePlayerNotification)?.loadCircleImage(program?.getImagePager())

    // Compares ids only, not ProgramType; two null ids also count as equal.
    val isSelectedProgram = program?.id == programContainerSelected?.third?.id
    if (isSelectedProgram) {
        requireView().findViewById<CirclePlayerView>(R.id.circlePlayerView)?.showTrack = true
        requireView().findViewById<LinearLayout>(R.id.containerPlayerStatus)?.visibility = View.GONE
    } else {
        requireView().findViewById<CirclePlayerView>(R.id.circlePlayerView)?.showTrack = false
        requireView().findViewById<LinearLayout>(R.id.containerPlayerStatus)?.visibility = View.GONE
    }
    // Forces a redraw so the new showTrack value appears.
    requireView().findViewById<CirclePlayerView>(R.id.circlePlayerView)?.invalidate()
}

/**
 * Previews a drag on the dial by updating the timing label and the progress line; it does not
 * seek, which updateAngleCirclePlayer does.
 */
fun PlayerFragment.circlePlayerDragChanged(angle: Float) {
    val programDuration: Float
    // On air, the duration is the second value of getProgressOnAir(). Otherwise it is the player's
    // duration, where a missing player or a negative, unknown duration becomes 0.
    if (programType == ProgramType.ON_AIR) {
        val programDurationPair = getProgressOnAir()
        programDuration = programDurationPair.second.toFloat()
    }
    else programDuration = (radioManager?.exoPlayerController?.player?.duration ?: 0L).coerceAtLeast(0L).toFloat()

    // The dial spans 359 degrees, so an angle of 179.5 on a 3,600,000 ms program maps to 1,800,000
    // ms, shown as "00:30".
    val millis = programDuration * (angle / 359f)
    // UTC makes the formatter treat millis as a plain duration, since a local zone would add its
    // offset. HH wraps after 24 hours.
    val sdf = SimpleDateFormat("HH:mm", Locale.getDefault())
    sdf.timeZone = TimeZone.getTimeZone("UTC")
    requireView().findViewById<TextView>(R.id.textCurrentTiming).text = sdf.format(Date(millis.toLong()))
    updateVerticalLineTimer(angle)
}

/**
 * Commits a dial position: clamps the angle to 0..maxAngle, converts it to milliseconds into the
 * program and seeks, then updates the label and line as circlePlayerDragChanged does.
 */
fun PlayerFragment.updateAngleCirclePlayer(goToAngle: Float) {
    var angle = goToAngle
    if (goToAngle < 0f) angle = 0f
    if (goToAngle > requireView().findViewById<CirclePlayerView>(R.id.circlePlayerView).maxAngle) angle =
        requireView().findViewById<CirclePlayerView>(R.id.circlePlayerView).maxAngle

    val millis: Long
    // On air, the position is passed as the programme start plus the offset. For example, angle
    // 89.75 on a 3,600,000 ms programme adds 900,000 ms to onAirProgramStartTime before
    // seekOnAirToDate.
    if (programType == ProgramType.ON_AIR) {
        val programDurationPair = getProgressOnAir()
        val duration = programDurationPair.second
        val onAirProgramStartTime = onAirProgramStartTime

        millis = (duration * (angle / 359f)).toLong()
        val date = onAirProgramStartTime.plus(millis)
        seekOnAirToDate(date, onAirProgramStartTime)
    } else {
        // Falls back to a duration of 0 when there is no player or its duration is not known yet,
        // so the seek and the label both become 0.
        val duration = (radioManager?.exoPlayerController?.player?.duration ?: 0L).coerceAtLeast(0L)
        millis = (duration * (angle / 359f)).toLong()
        // Any other type seeks by a plain offset from the start of the media.
        radioManager?.seekTo(millis)
    }

    val sdf = SimpleDateFormat("HH:mm", Locale.getDefault())
    sdf.timeZone = TimeZone.getTimeZone("UTC")
    requireView().findViewById<TextView>(R.id.textCurrentTiming).text = sdf.format(Date(millis))
    updateVerticalLineTimer(angle)
}

/**
 * Called when the outer pager shows station position. It looks up that carousel station, reads
 * which inner page its page fragment shows (0 if unknown), refreshes the vertical dot, and reports
 * the selection through onItemSelected.
 */
fun PlayerFragment.playerPageSelected(position: Int) {
    Timber.d("onItemSelected.invoke() from PlayerFragment")
    val stationItem = manager?.mappedHomeResponse?.carouselList?.get(position)
    // Reads the inner pager of the page fragment at the outer pager's current item, not at
    // position.
    val activePageIndex = playerPageAdapter?.fragments
        ?.get(requireView().findViewById<ViewPager2>(R.id.viewPagerPlayer).currentItem)
        ?.viewPagerPlayer
        ?.currentItem ?: 0

    updateVerticalDot(stationItem)
    // With programs, the program at the inner page index is selected and that index reported; for
    // example, inner page 2 selects programs[2]. Without programs, the station's own container is
    // selected and the outer position is reported.
    if (stationItem?.programs?.isNotEmpty() == true) {
        val programContainerSelected = stationItem.programs?.get(activePageIndex)?.programContainer
        onItemSelected.invoke(PlayerPageFragment.TYPE, programContainerSelected, activePageIndex)
    } else {
        onItemSelected.invoke(PlayerPageFragment.TYPE, stationItem?.programContainer, position)
    }
}
