/*
 * Runs the main player screen: an outer ViewPager2 of carousel rows, each page holding an inner
 * pager of programs, plus a circular seek control, transport buttons, a playlist bottom sheet and
 * an episodes bottom sheet with a calendar. Program data and playback come from the app manager
 * and the radio manager, reached through getManager and getRadioManager. Helpers such as
 * ViewCreatedSetup, ProgramDetailCallback, ProgramsListener and SongStateListener receive this
 * fragment and call back into its internal methods. Two fields track state:
 * programContainerSelected is the program the pagers point at, and programContainerClicked is the
 * one last chosen by a tap; the play button compares them with the manager's current program. The
 * update methods call requireView, which throws when no view exists, so they only work between
 * onCreateView and onDestroyView.
 */
package com.gartetra.m2o.ui.fragment.player

import android.content.Intent
import android.graphics.Point
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.activity.addCallback
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.slider.Slider
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.gartetra.m2o.R
import com.gartetra.m2o.app.getCurrentProgram
import com.gartetra.m2o.app.getManager
import com.gartetra.m2o.app.getManagerWhenReady
import com.gartetra.m2o.app.getProgramType
import com.gartetra.m2o.app.getRadioManager
import com.gartetra.m2o.app.loadCircleImage
import com.gartetra.m2o.app.loadImage
import com.gartetra.m2o.databinding.FragmentPlayerBinding
import com.gartetra.m2o.ui.dialog.SeriesSeasonsDialogFragment
import com.gartetra.m2o.ui.fragment.BaseFragment
import com.gartetra.m2o.ui.fragment.player.adapter.BottomSheetEpisodesAdapter
import com.gartetra.m2o.ui.fragment.player.adapter.BottomSheetPlaylistAdapter
import com.gartetra.m2o.ui.fragment.player.adapter.PlayerPageAdapter
import com.gartetra.m2o.ui.fragment.player.extension.OffsetPageTransformer
import com.gartetra.m2o.ui.fragment.player.extension.circlePlayerDragChanged
import com.gartetra.m2o.ui.fragment.player.extension.playerPageSelected
import com.gartetra.m2o.ui.fragment.player.extension.shareProgram
import com.gartetra.m2o.ui.fragment.player.extension.updateAngleCirclePlayer
import com.gartetra.m2o.ui.fragment.player.extension.updateProgramTitle
import com.gartetra.m2o.ui.fragment.player.extension.updatePlayerNotification
import com.gartetra.m2o.ui.fragment.player.extension.updateVerticalLineTimer
import com.gartetra.m2o.ui.fragment.player.viewmodel.PlayerViewModel
import com.gartetra.m2o.ui.widget.CirclePlayerView
import com.gartetra.m2o.util.OnSwipeTouchListener
import com.gartetra.m2o.util.extension.getPx
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.DayViewDecorator
import com.prolificinteractive.materialcalendarview.DayViewFacade
import com.prolificinteractive.materialcalendarview.MaterialCalendarView

import it.solmevo.m2o.app.manager.AppManager
import it.solmevo.m2o.app.manager.MappedHomeResponse
import it.solmevo.m2o.app.manager.getImagePager
import it.solmevo.m2o.app.manager.launchOnAir
import it.solmevo.m2o.app.manager.loadProgramDetail
import it.solmevo.m2o.app.manager.model.ProgramDetailModel
import it.solmevo.m2o.app.manager.model.ProgramSubType
import it.solmevo.m2o.app.manager.model.ProgramType
import it.solmevo.m2o.app.player.model.PlayableItem
import it.solmevo.m2o.app.sdks.GartetroUtils
import it.solmevo.m2o.core.settings.SettingsManager
import it.solmevo.m2o.network.launch
import it.solmevo.m2o.network.model.Audio
import it.solmevo.m2o.network.model.Program
import it.solmevo.m2o.network.model.items.FeaturedImage
import it.solmevo.m2o.network.model.items.PlayListItem
import it.solmevo.m2o.tracking.GATrack
import it.solmevo.m2o.ui.home.CarouselListAdapter
import it.solmevo.m2o.ui.home.CarouselProgramsAdapter
import it.solmevo.m2o.ui.player.getProgressOnAir

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

import timber.log.Timber

class PlayerFragment : BaseFragment() {

    /**
     * Both lateinit fields are set in onCreateView; reading them earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: PlayerViewModel
    private lateinit var binding: FragmentPlayerBinding
    /**
     * Both behaviors are created in onViewCreated and stay null until then; every use goes through
     * ?., so a call made before that changes nothing.
     */
    private var bottomSheetPlaylistBehavior: BottomSheetBehavior<View>? = null
    private var bottomSheetEpisodesBehavior: BottomSheetBehavior<View>? = null
    /**
     * Snapshot of the manager's currentProgram, taken when the episode label opens the episodes
     * sheet. The sheet's close button writes it back, so a season pick that cleared the current
     * program is undone when the sheet is closed.
     */
    private var currentProgramCalendar: ProgramDetailModel? = null
    /**
     * Only read in this file: when it and the manager's current program id both equal the selected
     * program's id, the episode label reuses the calendar already loaded instead of loading the
     * program detail again.
     */
    internal var currentProgramIdOnCalendar: Int? = null

    /**
     * Created in onViewCreated. Its fragments list is indexed by the outer pager's currentItem to
     * reach the page fragment on screen and, through it, that page's inner viewPagerPlayer.
     */
    var playerPageAdapter: PlayerPageAdapter? = null
        set(value) {
            field = value
        }

    /**
     * Empties the bundle at this point, so this method adds nothing of its own to the saved state.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.clear()
    }

    /**
     * Rebuilds the playlist sheet for one program detail. A reset hides the cover, labels, add
     * buttons and on-air preview and shows the timing row and slider; then the branch for the
     * program type turns back on what that type uses. WEB_RADIO and ON_AIR show the song cover and
     * a list taken from the detail. PROGRAM flattens the selected date's audios into a track list
     * and also sets up either the episodes calendar or the season header. Other types only load
     * the program image.
     */
    internal fun updateBottomPlaylist(programDetailModel: ProgramDetailModel) {
        requireView().findViewById<ImageView>(R.id.imageBottomPlaylist)?.visibility = View.GONE
        requireView().findViewById<TextView>(R.id.textBottomPlaylistTitle)?.visibility = View.GONE
        requireView().findViewById<TextView>(R.id.textBottomPlaylistSong)?.visibility = View.GONE
        requireView().findViewById<TextView>(R.id.textBottomPlaylistArtist)?.visibility = View.GONE
        requireView().findViewById<TextView>(R.id.buttonOtherPlaylist)?.visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.buttonPlayerAdd)?.visibility = View.INVISIBLE
        requireView().findViewById<ImageView>(R.id.buttonPlayerAddPlaylist)?.visibility = View.INVISIBLE
        requireView().findViewById<TextView>(R.id.textOnAirPreview)?.visibility = View.GONE
        requireView().findViewById<TextView>(R.id.textCurrentTimingPlaylist)?.visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.textCurrentTimingMaxPlaylist)?.visibility = View.VISIBLE
        requireView().findViewById<Slider>(R.id.sliderPlaylist)?.visibility = View.VISIBLE
        when (programDetailModel.type) {
            // Web radio: the timing labels and slider become INVISIBLE, so they keep their space.
            // Both add buttons get the direct icon but stay hidden. The list comes from the web
            // radio metadata playlist.
            ProgramType.WEB_RADIO -> {
                requireView().findViewById<FrameLayout>(R.id.containerBottomPlaylistCover)?.visibility =
                    View.VISIBLE
                requireView().findViewById<ImageView>(R.id.imageBottomPlaylist)?.visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(R.id.textBottomPlaylistTitle)?.visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(R.id.textBottomPlaylistSong)?.visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(R.id.textBottomPlaylistArtist)?.visibility =
                    View.GONE
                requireView().findViewById<TextView>(R.id.textOnAirPreview)?.visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(R.id.textCurrentTimingPlaylist)?.visibility =
                    View.INVISIBLE
                requireView().findViewById<TextView>(R.id.textCurrentTimingMaxPlaylist)?.visibility =
                    View.INVISIBLE
                requireView().findViewById<Slider>(R.id.sliderPlaylist)?.visibility = View.INVISIBLE
                requireView().findViewById<ImageView>(R.id.buttonPlayerAdd)?.setImageResource(
                    R.drawable.button_direct
                )
                requireView().findViewById<ImageView>(R.id.buttonPlayerAddPlaylist)
                    ?.setImageResource(R.drawable.button_direct)
                requireView().findViewById<ImageView>(R.id.buttonPlayerAdd)?.visibility =
                    View.INVISIBLE
                requireView().findViewById<ImageView>(R.id.buttonPlayerAddPlaylist)?.visibility =
                    View.INVISIBLE
                // The covers load in a coroutine on Main and look up the view through the nullable
                // view property, so nothing is loaded if the view is gone by the time the
                // coroutine runs.
                launch(Dispatchers.Main) {
                    view?.findViewById<ImageView>(R.id.imageBottomPlaylist)
                        ?.loadCircleImage(programDetailModel.onAirCurrentSongResponse?.coverUrl)
                    view?.findViewById<ImageView>(R.id.imageBottomPlaylistPreview)
                        ?.loadImage(
                            programDetailModel.onAirCurrentSongResponse?.coverUrl,
                            R.drawable.placeholder_album
                        )
                }
                // The sheet title is the program title here and for PROGRAM, but the on-air
                // program name for ON_AIR. Each branch clears the artist label.
                requireView().findViewById<TextView>(R.id.textBottomPlaylistTitle)?.text =
                    programDetailModel.program.title
                requireView().findViewById<TextView>(R.id.textBottomPlaylistArtist)?.text = null
                requireView().findViewById<RecyclerView>(R.id.recyclerBottomPlaylist)?.apply {
                    setHasFixedSize(true)
                    layoutManager =
                        LinearLayoutManager(requireView().findViewById<RecyclerView>(R.id.recyclerBottomPlaylist).context)
                    adapter =
                        BottomSheetPlaylistAdapter(programDetailModel.webRadioMetaData?.playlist?.playlist)
                }
            }
            // On air: the cover is handled as for web radio, but both add buttons are shown with
            // the direct icon, and the timing row and slider stay visible from the reset.
            ProgramType.ON_AIR -> {
                requireView().findViewById<FrameLayout>(R.id.containerBottomPlaylistCover)?.visibility =
                    View.VISIBLE
                requireView().findViewById<ImageView>(R.id.imageBottomPlaylist)?.visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(R.id.textBottomPlaylistTitle)?.visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(R.id.textBottomPlaylistSong)?.visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(R.id.textBottomPlaylistArtist)?.visibility =
                    View.GONE
                requireView().findViewById<TextView>(R.id.textOnAirPreview)?.visibility =
                    View.VISIBLE
                requireView().findViewById<ImageView>(R.id.buttonPlayerAdd)?.setImageResource(
                    R.drawable.button_direct
                )
                requireView().findViewById<ImageView>(R.id.buttonPlayerAddPlaylist)
                    ?.setImageResource(R.drawable.button_direct)
                requireView().findViewById<ImageView>(R.id.buttonPlayerAdd)?.visibility =
                    View.VISIBLE
                requireView().findViewById<ImageView>(R.id.buttonPlayerAddPlaylist)?.visibility =
                    View.VISIBLE
                launch(Dispatchers.Main) {
                    view?.findViewById<ImageView>(R.id.imageBottomPlaylist)?.loadCircleImage(
                        programDetailModel.onAirCurrentSongResponse?.coverUrl
                    )
                    view?.findViewById<ImageView>(R.id.imageBottomPlaylistPreview)
                        ?.loadImage(
                            programDetailModel.onAirCurrentSongResponse?.coverUrl,
                            R.drawable.placeholder_album
                        )
                }
                requireView().findViewById<TextView>(R.id.textBottomPlaylistTitle)?.text =
                    programDetailModel.onAirCurrentSongResponse?.programName
                requireView().findViewById<TextView>(R.id.textBottomPlaylistArtist)?.text = null
                requireView().findViewById<RecyclerView>(R.id.recyclerBottomPlaylist)?.apply {
                    setHasFixedSize(true)
                    layoutManager =
                        LinearLayoutManager(requireView().findViewById<RecyclerView>(R.id.recyclerBottomPlaylist).context)
                    // the first entry is the song currently on air
                    adapter =
                        BottomSheetPlaylistAdapter(
                            programDetailModel.onAirPlayListResponse?.result?.filterIndexed { index, _ ->
                                index != 0
                            }
                        )
                }
            }
            // Program: both add buttons get the calendar icon and are shown; for a series the
            // calendar block below hides them again.
            ProgramType.PROGRAM -> {
                requireView().findViewById<TextView>(R.id.buttonOtherPlaylist)?.visibility =
                    View.GONE
                requireView().findViewById<ImageView>(R.id.buttonPlayerAdd)?.setImageResource(
                    R.drawable.button_calendar
                )
                requireView().findViewById<ImageView>(R.id.buttonPlayerAddPlaylist)
                    ?.setImageResource(R.drawable.button_calendar)
                requireView().findViewById<ImageView>(R.id.buttonPlayerAdd)?.visibility =
                    View.VISIBLE
                requireView().findViewById<ImageView>(R.id.buttonPlayerAddPlaylist)?.visibility =
                    View.VISIBLE
                requireView().findViewById<ImageView>(R.id.imageBottomPlaylist)
                    ?.loadCircleImage(programDetailModel.program.getImagePager())
                requireView().findViewById<ImageView>(R.id.imageBottomPlaylistPreview)
                    ?.loadImage(
                        programDetailModel.program.getImagePager(),
                        R.drawable.placeholder_album
                    )
                requireView().findViewById<TextView>(R.id.textBottomPlaylistTitle)?.text =
                    programDetailModel.program.title
                requireView().findViewById<TextView>(R.id.textBottomPlaylistArtist)?.text = null
                // Flat list for the playlist adapter, filled in audio order and then in each
                // audio's playlist order.
                val list = arrayListOf<PlayListItem>()
                // Only the audios of the selected date are read. The song labels show the audio
                // of that date that is playing, and every playlist item of every audio is added
                // to one flat list in order.
                programDetailModel.audios?.get(programDetailModel.selectedDate)?.let { items ->
                    items.forEach { audio ->
                        if (audio.id == getRadioManager()?.currentPlayableItem?.id) {
                            requireView().findViewById<TextView>(R.id.textBottomPlaylistSong).text =
                                audio.title
                            requireView().findViewById<TextView>(R.id.textPlayerSong).text = audio.title
                        }
                        Timber.d("listener.onProgramDetailChanged() programDetailModel.audio=${audio.title}")
                        audio.playlist?.list?.forEach { data ->
                            Timber.d("listener.onProgramDetailChanged() programDetailModel.onProgramListResponse=${data.title}")
                            data.playlist?.items?.forEach { item ->
                                Timber.d("listener.onProgramDetailChanged() programDetailModel.onProgramListResponse=${item.track?.name} - ${item.artists}")
                                // Each track becomes a PlayListItem with the first artist
                                // upper-cased (or empty), an empty label, the 640x640 cover URL
                                // and the track name (or empty). A track with two artists shows
                                // only the first.
                                val playListItem = PlayListItem(
                                    artist = item.artists?.firstOrNull()?.artist?.uppercase() ?: "",
                                    label = "",
                                    coverUrl = item.track?.image?.getUrl(
                                        FeaturedImage.Sizes.Size640x640
                                    ),
                                    title = item.track?.name ?: ""
                                )
                                list.add(playListItem)
                            }
                        }
                    }
                }

                requireView().findViewById<ImageView>(R.id.imageBottomPlaylist)?.visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(R.id.textBottomPlaylistTitle)?.visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(R.id.textBottomPlaylistSong)?.visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(R.id.textBottomPlaylistArtist)?.visibility =
                    View.GONE
                requireView().findViewById<RecyclerView>(R.id.recyclerBottomPlaylist)?.apply {
                    setHasFixedSize(true)
                    layoutManager =
                        LinearLayoutManager(requireView().findViewById<RecyclerView>(R.id.recyclerBottomPlaylist).context)
                    adapter = BottomSheetPlaylistAdapter(list)
                }
                // With no tracks the pin label drops to half opacity and is not clickable, and the
                // playlist sheet cannot be dragged; one track or more restores full opacity,
                // clicks and dragging.
                requireView().findViewById<TextView>(R.id.textBottomPlaylistPin)?.alpha =
                    if (list.isEmpty()) {
                        0.5f
                    } else {
                        1f
                    }
                requireView().findViewById<TextView>(R.id.textBottomPlaylistPin)?.isClickable =
                    list.isNotEmpty()
                bottomSheetPlaylistBehavior?.isDraggable = list.isNotEmpty()
                // The calendar setup reads the window size from the activity, so the whole block
                // is skipped while the fragment is detached.
                if (activity != null && context != null) {
                    val wm =
                        if (activity != null) activity?.windowManager else null
                    val display = if (activity != null && wm != null) wm.defaultDisplay else null
                    val point = Point()
                    display?.getSize(point)
                    val width = point.x
                    // Splits the screen width minus 32dp into 7 day columns with integer division.
                    // With a 1080 px width and 32.getPx() at 96, (1080 - 96) / 7 = 140 px per
                    // tile. The height gives 350dp to 8 rows.
                    requireView().findViewById<MaterialCalendarView>(R.id.calendarEpisodes)
                        ?.setTileWidth((width - 32.getPx()) / 7)
                    requireView().findViewById<MaterialCalendarView>(R.id.calendarEpisodes)
                        ?.setTileHeight(350.getPx() / 8)
                    // Clears the decorators before the three added below, so repeated calls to
                    // this method do not stack them.
                    requireView().findViewById<MaterialCalendarView>(R.id.calendarEpisodes)
                        ?.removeDecorators()
                    // Joda months run 1 to 12, while CalendarDay here takes a 0-based month, hence
                    // the -1: Joda month 3 becomes CalendarDay month 2. The listeners below add 1
                    // for the way back.
                    getManager()?.currentProgram?.selectedDate?.let {
                        requireView().findViewById<MaterialCalendarView>(R.id.calendarEpisodes)
                            ?.setSelectedDate(
                                CalendarDay.from(
                                    it.year,
                                    it.monthOfYear - 1,
                                    it.dayOfMonth
                                )
                            )
                    }
                    // Series: the calendar is replaced by a header with the program image, title
                    // and selected season, and the add buttons are hidden. Tapping the season or
                    // episode label opens the season dialog.
                    if (programDetailModel.subType == ProgramSubType.SERIES) {
                        requireView().findViewById<TextView>(R.id.buttonOtherPlaylist)
                            ?.visibility = View.VISIBLE
                        requireView().findViewById<ImageView>(R.id.buttonPlayerAdd)?.visibility =
                            View.INVISIBLE
                        requireView().findViewById<ImageView>(R.id.buttonPlayerAddPlaylist)
                            ?.visibility = View.INVISIBLE
                        requireView().findViewById<MaterialCalendarView>(R.id.calendarEpisodes)
                            ?.visibility = View.GONE
                        requireView().findViewById<LinearLayout>(R.id.containerHeaderEpisodes)
                            ?.visibility = View.VISIBLE
                        launch(Dispatchers.Main) {
                            view?.findViewById<ImageView>(R.id.imageBottomPlaylistEpisode)
                                ?.loadCircleImage(programDetailModel.program.getImagePager())
                        }
                        requireView().findViewById<TextView>(R.id.textBottomPlaylistTitleEpisode)
                            ?.text = programDetailModel.program.title
                        // Shows the manager's selected season title, or nothing when there is no
                        // manager or no season.
                        requireView().findViewById<TextView>(R.id.textBottomPlaylistArtistEpisode)
                            ?.text = getManager()?.selectedSeason?.takeIf { getManager() != null }?.title
                        requireView().findViewById<View>(R.id.dividerBottomEpisodes)?.visibility =
                            View.INVISIBLE
                        // A new dialog is built on each call. Its callback clears the manager's
                        // current program and stores the picked season. When a program is
                        // selected, it also reloads that program's detail through
                        // ProgramDetailCallback and expands the episodes sheet; with no selected
                        // program only the first two steps run.
                        val fragment = SeriesSeasonsDialogFragment()
                        fragment.setCallback { season ->
                            getManager()?.currentProgram = null
                            getManager()?.selectedSeason = season
                            programContainerSelected?.let { container ->
                                getManager()?.loadProgramDetail(container, ProgramDetailCallback(this@PlayerFragment))
                                bottomSheetEpisodesBehavior?.state =
                                    BottomSheetBehavior.STATE_EXPANDED
                            }
                        }
                        requireView().findViewById<TextView>(R.id.textBottomPlaylistArtistEpisode)
                            ?.setOnClickListener {
                                fragment.show(parentFragmentManager, "SeriesSeasonsDialogFragment")
                            }
                        requireView().findViewById<TextView>(R.id.textBottomPlaylistSongEpisode)
                            ?.setOnClickListener {
                                fragment.show(parentFragmentManager, "SeriesSeasonsDialogFragment")
                            }
                    } else {
                        // Non-series programs show the calendar and the divider and hide the
                        // season header.
                        requireView().findViewById<MaterialCalendarView>(R.id.calendarEpisodes)?.visibility =
                            View.VISIBLE
                        requireView().findViewById<LinearLayout>(R.id.containerHeaderEpisodes)?.visibility =
                            View.GONE
                        requireView().findViewById<View>(R.id.dividerBottomEpisodes)?.visibility =
                            View.VISIBLE
                    }

                    // A tapped day changes the manager's selected date only if mappedCalendar has
                    // a key for that day as printed by AppManager.dayFormatter. Days without an
                    // entry leave the manager's date unchanged, though the calendar still
                    // highlights the tapped day.
                    requireView().findViewById<MaterialCalendarView>(R.id.calendarEpisodes)
                        ?.setOnDateChangedListener { _, date, _ ->
                            val dt = DateTime(
                                date.year,
                                date.month + 1,
                                date.day,
                                0,
                                0
                            )
                            val dateFormatted = AppManager.dayFormatter.print(dt)
                            val mapped = programDetailModel.mappedCalendar?.containsKey(dateFormatted)
                            if (mapped == true) {
                                getManager()?.changeSelectedDate(
                                    DateTime(
                                        date.year,
                                        date.month + 1,
                                        date.day,
                                        0,
                                        0
                                    )
                                )
                            }
                        }
                    // Paging to another month passes that page's day, at midnight, to the
                    // manager's getSelectedMonth.
                    requireView().findViewById<MaterialCalendarView>(R.id.calendarEpisodes)
                        ?.setOnMonthChangedListener { _, date ->
                            getManager()?.getSelectedMonth(
                                DateTime(
                                    date.year,
                                    date.month + 1,
                                    date.day,
                                    0,
                                    0
                                )
                            )
                        }

                    // Three decorators are added in order. The first applies to every day: an
                    // empty circle and the calendar text colour. BottomPlaylistDayDecorator gets
                    // the model and the calendar. The last marks the manager's selected date with
                    // a filled circle and the play text colour.
                    requireView().findViewById<MaterialCalendarView>(R.id.calendarEpisodes)
                        ?.let { calendar ->
                            calendar.addDecorator(
                                object : DayViewDecorator {
                                    override fun shouldDecorate(day: CalendarDay?): Boolean {
                                        return true
                                    }

                                    override fun decorate(view: DayViewFacade?) {
                                        context?.let { context ->
                                            val drawable =
                                                ContextCompat.getDrawable(
                                                    requireActivity(),
                                                    R.drawable.background_calendar_circle_empty
                                                )
                                            drawable?.let { _drawable ->
                                                view?.setBackgroundDrawable(_drawable)
                                            }
                                            view?.addSpan(
                                                ForegroundColorSpan(
                                                    ContextCompat.getColor(
                                                        context,
                                                        R.color.colorTextCalendar
                                                    )
                                                )
                                            )
                                        }
                                    }
                                }
                            )
                            calendar.addDecorator(
                                BottomPlaylistDayDecorator(programDetailModel, this)
                            )
                            calendar.addDecorator(
                                object : DayViewDecorator {
                                    // Builds the day at midnight and compares it with the current
                                    // program's selectedDate. Joda DateTime equality also compares
                                    // chronology and zone, so a match needs both values at the
                                    // same instant in the same zone. With no current program this
                                    // is false for every day.
                                    override fun shouldDecorate(day: CalendarDay?): Boolean {
                                        var selectedDate: DateTime? = null
                                        if (day != null) {
                                            selectedDate =
                                                DateTime(day.year, day.month + 1, day.day, 0, 0)
                                        }

                                        return selectedDate != null && selectedDate ==
                                                (
                                                        getManager()
                                                            ?.takeIf { getManager()?.currentProgram != null }
                                                            ?.currentProgram?.selectedDate
                                                    )
                                    }

                                    override fun decorate(view: DayViewFacade?) {
                                        context?.let { context ->
                                            val drawable =
                                                ContextCompat.getDrawable(
                                                    requireActivity(),
                                                    R.drawable.background_calendar_circle_selected
                                                )
                                            drawable?.let { _drawable ->
                                                view?.setBackgroundDrawable(_drawable)
                                            }
                                            view?.addSpan(
                                                ForegroundColorSpan(
                                                    ContextCompat.getColor(
                                                        context,
                                                        R.color.colorTextCalendarPlay
                                                    )
                                                )
                                            )
                                        }
                                    }
                                }
                            )
                        }

                    // The episodes list shows the selected date's audios. Tapping one collapses
                    // the sheet, makes the selected container the clicked one and selects it
                    // through the manager, updates the labels, rebuilds this sheet and then starts
                    // playback a second later.
                    requireView().findViewById<RecyclerView>(R.id.recyclerBottomEpisodes)?.apply {
                        setHasFixedSize(true)
                        layoutManager =
                            LinearLayoutManager(requireView().findViewById<RecyclerView>(R.id.recyclerBottomPlaylist).context)
                        val listAudios =
                            programDetailModel.audios?.get(programDetailModel.selectedDate)
                        adapter = BottomSheetEpisodesAdapter(
                            programDetailModel.program,
                            listAudios
                        ) { audio, position ->
                            bottomSheetEpisodesBehavior?.state =
                                BottomSheetBehavior.STATE_COLLAPSED
                            programContainerClicked = programContainerSelected
                            selectProgram(programContainerSelected)
                            if (programDetailModel.subType == ProgramSubType.SERIES) {
                                requireView().findViewById<TextView>(R.id.textBottomPlaylistSongEpisode)
                                    ?.text = audio.title
                            }
                            // Re-runs this method with the same model, so the sheets show the
                            // tapped program's state after selectProgram.
                            updateBottomPlaylist(programDetailModel)
                            requireView().findViewById<TextView>(R.id.textPlayerSong)?.text =
                                audio.title
                            // Playback starts 1000 ms after the tap, so selectProgram and the
                            // sheet rebuild have already run; the playFromPosition call itself
                            // runs on the IO dispatcher.
                            Handler().postDelayed({
                                launch(Dispatchers.Main) {
                                    // The list holds the day's episodes and podcasts: the tapped
                                    // audio plays from its place among those of its type.
                                    withContext(Dispatchers.IO) {
                                        // For a day of [episode A, podcast B, episode C], tapping
                                        // C filters to [A, C] and passes index 1 with the episode
                                        // flag true; tapping B filters to [B] and passes 0 with
                                        // false.
                                        playFromPosition(
                                            listAudios.orEmpty().filter { it.type == audio.type }.indexOf(audio),
                                            audio.type == Audio.Type.EPISODE
                                        )
                                    }
                                }
                            }, 1000L)
                        }
                    }
                }
            }
            else -> {
                // Any other type only gets the program image on the small and preview covers;
                // everything else stays as the reset left it.
                requireView().findViewById<ImageView>(R.id.imageBottomPlaylist)
                    ?.loadCircleImage(programDetailModel.program.getImagePager())
                requireView().findViewById<ImageView>(R.id.imageBottomPlaylistPreview)
                    ?.loadImage(programDetailModel.program.getImagePager(), R.drawable.placeholder_album)
                requireView().findViewById<ImageView>(R.id.imageBottomPlaylist)?.visibility =
                    View.VISIBLE
            }
        }
    }

    /**
     * Set by onItemSelected while the user swipes and by findProgramClickedSelected. The play,
     * previous, next and episode controls act on this program.
     */
    internal var programContainerSelected: Triple<ProgramType, ProgramSubType, Program>? = null

    /**
     * Clears the title, song and episode labels first, so the previous program's text does not
     * stay on screen. Then it asks the manager to select the container at the inner-page index of
     * the outer page on screen, falling back to 0 when the adapter or inner pager is missing. A
     * null container does nothing.
     */
    private fun selectProgram(programContainer: Triple<ProgramType, ProgramSubType, Program>?) {
        programContainer?.let { container ->
            clearTitleSongArtist()
            val posV = playerPageAdapter
                ?.fragments
                ?.takeIf { playerPageAdapter != null }?.get(
                    requireView().findViewById<ViewPager2>(R.id.viewPagerPlayer).currentItem)?.viewPagerPlayer
                ?.takeIf { playerPageAdapter != null }?.currentItem
                ?: 0
            getManager()?.selectProgram(container, posV)
            updatePlayerNotification()
            updateProgramTitle()
        }
    }

    private fun clearTitleSongArtist() {
        requireView().findViewById<AppCompatTextView>(R.id.textPlayerTitle).text = null
        requireView().findViewById<TextView>(R.id.textPlayerSong)?.text = null
        requireView().findViewById<AppCompatTextView>(R.id.textPlayerEpisode)?.text = null
    }

    /**
     * Program last chosen by a tap: set by onItemClicked, by tapping an episode and by
     * findProgramClickedSelected.
     */
    internal var programContainerClicked: Triple<ProgramType, ProgramSubType, Program>? = null

    /**
     * Redraws only the title and the player notification, through the player extension functions.
     */
    internal fun refreshProgram(programDetailModel: ProgramDetailModel) {
        updateProgramTitle()
        updatePlayerNotification()
    }

    /**
     * Syncs the timing labels, slider and circular control with playback, where 359 degrees stands
     * for the whole length. During an ad the time and circle are hidden, the playlist controls are
     * disabled and the timer line goes to 0. Otherwise the controls are enabled again and the
     * branch for the program type sets angle and maxAngle.
     */
    internal fun updateCurrentPlayable(currentPlayable: PlayableItem?) {
        if (currentPlayable?.isAd == true) {
            requireView().findViewById<TextView>(R.id.textCurrentTiming).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.textCurrentTimingPlaylist)?.setEnabled(false)
            requireView().findViewById<TextView>(R.id.textCurrentTimingMaxPlaylist)?.setEnabled(false)
            requireView().findViewById<Slider>(R.id.sliderPlaylist)?.setEnabled(false)
            requireView().findViewById<CirclePlayerView>(R.id.circlePlayerView).visibility =
                View.INVISIBLE
            updateVerticalLineTimer(0f)
        } else {
            requireView().findViewById<TextView>(R.id.textCurrentTiming).visibility = View.VISIBLE
            requireView().findViewById<CirclePlayerView>(R.id.circlePlayerView).visibility =
                View.VISIBLE
            requireView().findViewById<CirclePlayerView>(R.id.circlePlayerView).setClickable(true)
            requireView().findViewById<TextView>(R.id.textCurrentTimingPlaylist)?.setEnabled(true)
            requireView().findViewById<TextView>(R.id.textCurrentTimingMaxPlaylist)?.setEnabled(true)
            requireView().findViewById<Slider>(R.id.sliderPlaylist)?.setEnabled(true)
            when (getProgramType()) {
                // Web radio: the circle spans its full range with the knob at 0, ignores clicks,
                // and the elapsed time is hidden.
                ProgramType.WEB_RADIO -> {
                    requireView().findViewById<CirclePlayerView>(R.id.circlePlayerView)
                        .angle = 0f
                    requireView().findViewById<CirclePlayerView>(R.id.circlePlayerView)
                        .maxAngle = 359f
                    requireView().findViewById<CirclePlayerView>(R.id.circlePlayerView)
                        .invalidate()
                    updateVerticalLineTimer(0f)
                    requireView().findViewById<CirclePlayerView>(R.id.circlePlayerView)
                        .setClickable(false)
                    requireView().findViewById<TextView>(R.id.textCurrentTiming).visibility =
                        View.GONE
                }
                ProgramType.ON_AIR -> {
                    // getProgressOnAir gives progress and length in milliseconds, both as Int.
                    val pair = getProgressOnAir()
                    val current = pair.first
                    val max = pair.second
                    // program.start is parsed with this pattern. seekTime is the number of
                    // milliseconds from that start to the program's seekTime, or to now. maxAngle
                    // therefore marks how far the live broadcast has got: for a 3,600,000 ms slot
                    // that started 1,800,000 ms ago, maxAngle = 1,800,000 × 359 / 3,600,000 =
                    // 179.5 degrees.
                    val formatter = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss").withLocale(
                        Locale.ITALIAN
                    )
                    val dt = formatter.parseDateTime(
                        getCurrentProgram()?.program?.start
                    )
                    val now = getCurrentProgram()?.seekTime?.millis ?: DateTime().millis

                    val seekTime = now - (dt ?: DateTime()).millis
                    // HH:mm in UTC prints a millisecond count as a clock-style duration with no
                    // zone offset: 5,400,000 ms prints "01:30". A length of 24 hours or more wraps
                    // around to "00:..".
                    val time = SimpleDateFormat("HH:mm", Locale.getDefault())
                    time.timeZone = TimeZone.getTimeZone("UTC")
                    requireView().findViewById<TextView>(R.id.textCurrentTiming)?.text =
                        time.format(Date(current.toLong()))
                    requireView().findViewById<TextView>(R.id.textCurrentTimingMaxPlaylist)?.text =
                        time.format(Date(max.toLong()))
                    // While the user drags the circle, the angles are left alone, so playback
                    // updates do not move the knob under the finger.
                    if (!requireView().findViewById<CirclePlayerView>(R.id.circlePlayerView).dragging) {
                        // For example, 900,000 ms of 3,600,000 ms gives 900,000 × 359 / 3,600,000
                        // = 89.75 degrees.
                        val playerAngle = current * 359f / max
                        requireView().findViewById<CirclePlayerView>(R.id.circlePlayerView)
                            .angle = playerAngle
                        requireView().findViewById<CirclePlayerView>(R.id.circlePlayerView)
                            .maxAngle = seekTime * 359f / max
                        requireView().findViewById<CirclePlayerView>(R.id.circlePlayerView)
                            .invalidate()
                        updateVerticalLineTimer(playerAngle)
                    }
                }
                // Program: duration and position are read from the player of the ExoPlayer
                // controller; each falls back to 0 when any link in the chain is null.
                ProgramType.PROGRAM -> {
                    val total = getRadioManager()
                        ?.takeIf { getRadioManager() != null }
                        ?.exoPlayerController
                        ?.takeIf { getRadioManager()!!.exoPlayerController != null }
                        ?.player?.duration
                        ?.takeIf { getRadioManager()!!.exoPlayerController!!.player != null }
                        ?: 0L
                    val current = getRadioManager()
                        ?.takeIf { getRadioManager() != null }
                        ?.exoPlayerController
                        ?.takeIf { getRadioManager()!!.exoPlayerController != null }
                        ?.player
                        ?.takeIf { getRadioManager()!!.exoPlayerController!!.player != null }
                        ?.currentPosition ?: 0L
                    val time = SimpleDateFormat("HH:mm", Locale.getDefault())
                    time.timeZone = TimeZone.getTimeZone("UTC")

                    requireView().findViewById<TextView>(R.id.textCurrentTiming)?.text =
                        time.format(Date(current))
                    requireView().findViewById<TextView>(R.id.textCurrentTimingMaxPlaylist)?.text =
                        time.format(Date(total))
                    if (!requireView().findViewById<CirclePlayerView>(R.id.circlePlayerView).dragging) {
                        requireView().findViewById<CirclePlayerView>(R.id.circlePlayerView)
                            .active = true
                        // While the duration is not known (0 or unset) the angle stays at 0.
                        val playerAngle = if (total > 0) current * 359f / total else 0f
                        requireView().findViewById<CirclePlayerView>(R.id.circlePlayerView)
                            .angle = playerAngle
                        requireView().findViewById<CirclePlayerView>(R.id.circlePlayerView)
                            .maxAngle = 359f
                        requireView().findViewById<CirclePlayerView>(R.id.circlePlayerView)
                            .invalidate()
                        updateVerticalLineTimer(playerAngle)
                    }
                }
                else -> {
                    // Other types show the zero_time string in both time labels.
                    requireView().findViewById<TextView>(R.id.textCurrentTiming).text =
                        getString(R.string.zero_time)
                    requireView().findViewById<TextView>(R.id.textCurrentTimingMaxPlaylist)?.text =
                        getString(R.string.zero_time)
                }
            }
        }
    }

    /**
     * Records the screen view, creates the view model and the data binding, and sets this fragment
     * as the lifecycle owner so bound LiveData updates the layout. It also makes back press finish
     * the whole activity and wires the settings and menu events to navigation.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        setHasOptionsMenu(true)
        GATrack.screenView(requireContext(), "http://www.station.example/", javaClass.simpleName, "homepage")
        viewModel = ViewModelProvider(this).get(PlayerViewModel::class.java)
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_player, container, false)
        binding.viewModel = viewModel
        binding.lifecycleOwner = this
        // The callback is tied to viewLifecycleOwner, so it is removed when the view is destroyed.
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner, true) {
            activity?.finish()
        }
        viewModel.eventSettings.observe(
            viewLifecycleOwner
        ) {
            // findNavController throws IllegalStateException when there is no NavController, and
            // navigate throws IllegalArgumentException when the action is not valid from the
            // current destination; both are caught and ignored here and in the other navigation
            // calls.
            try {
                findNavController().navigate(R.id.action_playerFragment_to_settingsFragment)
            } catch (e: java.lang.Exception) {
            }
        }
        viewModel.eventProfile.observe(viewLifecycleOwner) {
        }
        viewModel.eventMenu.observe(
            viewLifecycleOwner
        ) {
            try {
                findNavController().navigate(R.id.action_playerFragment_to_menuFragment)
            } catch (e: java.lang.Exception) {
            }
        }
        GartetroUtils.askConsent(requireContext())
        return binding.root
    }

    /**
     * Wires every view: both bottom sheets, the swipe overlay, the calendar title, the transport
     * and share buttons, the text mirrors and the two pagers with their tab rows. Setup that needs
     * the manager is handed to ViewCreatedSetup once the manager is ready.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The back button starts invisible with zero height; onSlide grows it as the playlist
        // sheet opens.
        requireView().findViewById<ImageView>(R.id.buttonBackPlaylist)?.alpha = 0f
        requireView().findViewById<ImageView>(R.id.buttonBackPlaylist)?.layoutParams?.height = 0
        requireView().findViewById<ImageView>(R.id.buttonBackPlaylist)?.requestLayout()

        // The playlist sheet starts hidden. When it settles, collapsed or expanded, both pin
        // labels are hidden; on collapse its content also scrolls back to the top, and on expand
        // the cover container is shown for an on-air selection.
        bottomSheetPlaylistBehavior =
            BottomSheetBehavior.from(requireView().findViewById<View>(R.id.bottomSheetPlaylist))

        bottomSheetPlaylistBehavior?.isHideable = false
        bottomSheetPlaylistBehavior?.isFitToContents = true
        bottomSheetPlaylistBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
        bottomSheetPlaylistBehavior?.addBottomSheetCallback(object :
            BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                when (newState) {
                    BottomSheetBehavior.STATE_COLLAPSED -> {
                        requireView().findViewById<NestedScrollView>(R.id.containerMenuMorePlaylist)
                            ?.scrollTo(0, 0)
                        requireView().findViewById<TextView>(R.id.textBottomPlaylistPin)
                            ?.visibility = View.GONE
                        requireView().findViewById<TextView>(R.id.textBottomPlaylistPinClose)
                            ?.visibility = View.GONE
                    }
                    BottomSheetBehavior.STATE_EXPANDED -> {
                        requireView().findViewById<TextView>(R.id.textBottomPlaylistPin)
                            ?.visibility = View.GONE
                        requireView().findViewById<TextView>(R.id.textBottomPlaylistPinClose)
                            ?.visibility = View.GONE
                        if (programContainerSelected?.first == ProgramType.ON_AIR) {
                            requireView().findViewById<FrameLayout>(R.id.containerBottomPlaylistCover)
                                ?.visibility = View.VISIBLE
                        }
                        if (programContainerSelected?.second == ProgramSubType.SERIES) {
                        }
                    }
                }
            }

            override fun onSlide(bottomSheet: View, slideProgress: Float) {
                // slideProgress runs from 0 (collapsed) to 1 (expanded). The preview strip fades
                // and shrinks from 66dp to 0, while the back button fades in and grows to 52dp
                // with up to 16dp padding. At 0.5 the preview has alpha 0.5 and 33dp height, and
                // the button has alpha 0.5, 26dp height and 8dp padding. Between hidden and
                // collapsed the library reports -1 to 0, and the same formulas apply.
                val negProg = 1 - slideProgress
                requireView().findViewById<ConstraintLayout>(R.id.containerPreviewPlaylist)?.alpha =
                    1 - slideProgress

                requireView().findViewById<ConstraintLayout>(R.id.containerPreviewPlaylist)?.layoutParams?.height =
                    (negProg * 66.getPx()).toInt()
                requireView().findViewById<ConstraintLayout>(R.id.containerPreviewPlaylist)
                    ?.requestLayout()

                requireView().findViewById<ImageView>(R.id.buttonBackPlaylist)?.alpha =
                    slideProgress

                requireView().findViewById<ImageView>(R.id.buttonBackPlaylist)?.layoutParams?.height =
                    (slideProgress * 52.getPx()).toInt()

                val buttonMargin = (16.getPx() * slideProgress).toInt()

                requireView().findViewById<ImageView>(R.id.buttonBackPlaylist)?.setPadding(
                    buttonMargin,
                    buttonMargin,
                    buttonMargin,
                    buttonMargin
                )
                requireView().findViewById<ImageView>(R.id.buttonBackPlaylist)?.requestLayout()
            }
        })

        // Swipes on the gesture overlay go to the page fragment on screen: right calls pageUp,
        // left calls pageDown. Nothing happens while the adapter is null.
        requireView().findViewById<View>(R.id.gestureView)
            .setOnTouchListener(object : OnSwipeTouchListener(context) {
                override fun onSwipeRight() {
                    playerPageAdapter?.fragments?.get(
                        requireView().findViewById<ViewPager2>(
                            R.id.viewPagerPlayer
                        ).currentItem
                    )?.pageUp()
                }

                override fun onSwipeLeft() {
                    playerPageAdapter?.fragments?.get(
                        requireView().findViewById<ViewPager2>(
                            R.id.viewPagerPlayer
                        ).currentItem
                    )?.pageDown()
                }
            })

        // The two pin labels open and close the playlist sheet; the preview strip below also opens
        // it.
        requireView().findViewById<TextView>(R.id.textBottomPlaylistPin)?.setOnClickListener {
            bottomSheetPlaylistBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
        }

        requireView().findViewById<TextView>(R.id.textBottomPlaylistPinClose)?.setOnClickListener {
            bottomSheetPlaylistBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
        }

        requireView().findViewById<ConstraintLayout>(R.id.containerPreviewPlaylist)
            ?.setOnClickListener {
                bottomSheetPlaylistBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
            }

        // Scrolls the sheet content back to the top before collapsing, so it opens at the top next
        // time.
        requireView().findViewById<ImageView>(R.id.buttonBackPlaylist).setOnClickListener {
            requireView().findViewById<NestedScrollView>(R.id.containerMenuMorePlaylist)
                ?.scrollTo(0, 0)
            bottomSheetPlaylistBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
        }

        // Unlike the playlist sheet, the episodes sheet is hideable. It starts hidden and is
        // opened by the episode label.
        bottomSheetEpisodesBehavior =
            BottomSheetBehavior.from(requireView().findViewById<View>(R.id.bottomSheetEpisodes))

        bottomSheetEpisodesBehavior?.isHideable = true
        bottomSheetEpisodesBehavior?.isFitToContents = true
        bottomSheetEpisodesBehavior?.state = BottomSheetBehavior.STATE_HIDDEN

        // Closing collapses the sheet and puts back the program snapshot taken when it was opened;
        // when no snapshot exists the manager's current program is left as it is.
        requireView().findViewById<ImageView>(R.id.buttonBottomEpisodesClose)?.setOnClickListener {
            bottomSheetEpisodesBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
            currentProgramCalendar?.let {
                getManager()?.currentProgram = it
            }
        }
        // The month header shows only the full month name in the default locale. CalendarDay month
        // 0 becomes Joda month 1 and prints January's name.
        requireView().findViewById<MaterialCalendarView>(R.id.calendarEpisodes)
            .setTitleFormatter { calendarDay ->
                val day =
                    DateTime(
                        calendarDay.year,
                        calendarDay.month + 1,
                        calendarDay.day,
                        0,
                        0
                    )
                val monthFormat =
                    SimpleDateFormat("MMMM", Locale.getDefault())
                monthFormat.format(day.toDate())
            }
        // The other-playlist button acts exactly like a tap on the episode label.
        requireView().findViewById<TextView>(R.id.buttonOtherPlaylist)?.setOnClickListener {
            requireView().findViewById<AppCompatTextView>(R.id.textPlayerEpisode)?.performClick()
        }
        // Takes the snapshot the close button restores. If the manager's current program and the
        // calendar both already hold the selected program, a PROGRAM only re-selects and scrolls
        // to its date and redraws the decorators. Otherwise the episode list is dimmed, made
        // unclickable and shown with a progress bar while the detail loads. Either way the sheet
        // expands. With no selected program nothing happens.
        requireView().findViewById<AppCompatTextView>(R.id.textPlayerEpisode)?.setOnClickListener {
            currentProgramCalendar = getManager()?.currentProgram
            programContainerSelected?.let { container ->
                if ((getManager()
                        ?.takeIf { getManager()?.currentProgram != null }
                        ?.currentProgram?.program?.id
                        ?.takeIf { getManager()?.currentProgram?.program != null } == container.third.id) &&
                    currentProgramIdOnCalendar == container.third.id
                ) {
                    if (getManager()?.currentProgram?.type == ProgramType.PROGRAM) {
                        getManager()?.currentProgram?.selectedDate?.let { date ->
                            requireView().findViewById<MaterialCalendarView>(R.id.calendarEpisodes)
                                ?.setSelectedDate(
                                    CalendarDay.from(
                                        date.year,
                                        date.monthOfYear - 1,
                                        date.dayOfMonth
                                    )
                                )
                            requireView().findViewById<MaterialCalendarView>(R.id.calendarEpisodes)
                                ?.currentDate = requireView().findViewById<MaterialCalendarView>(
                                R.id.calendarEpisodes
                            )
                                ?.selectedDate
                        }
                        requireView().findViewById<MaterialCalendarView>(R.id.calendarEpisodes)
                            ?.invalidateDecorators()
                    }
                } else {
                    requireView().findViewById<LinearLayout>(R.id.containerEpisodes)?.alpha = 0.1f
                    requireView().findViewById<LinearLayout>(R.id.containerEpisodes)
                        ?.isClickable = false
                    requireView().findViewById<ProgressBar>(R.id.progressMenuMore)?.visibility =
                        View.VISIBLE
                    getManager()?.loadProgramDetail(container, ProgramDetailCallback(this@PlayerFragment))
                }
                bottomSheetEpisodesBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
        // The menu button navigates to the menu on a left swipe and on any touch that ends in
        // ACTION_UP; every event is still passed to the swipe detector afterwards.
        requireView().findViewById<ImageView>(R.id.buttonMenu)?.setOnTouchListener(object :
            OnSwipeTouchListener(context) {
            override fun onSwipeLeft() {
                try {
                    findNavController().navigate(R.id.action_playerFragment_to_menuFragment)
                } catch (e: Exception) {
                }
            }

            override fun onTouch(v: View?, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_UP -> {
                        try {
                            findNavController().navigate(R.id.action_playerFragment_to_menuFragment)
                        } catch (e: Exception) {
                        }
                    }
                }
                return super.onTouch(v, event)
            }
        })
        // Shares the manager's current Program, or null when there is none.
        requireView().findViewById<ImageView>(R.id.buttonPlayerShare)?.setOnClickListener {
            GATrack.track("share", null, false)
            shareProgram(getManager()
                ?.takeIf { getManager()?.currentProgram != null }
                ?.currentProgram?.program
            )
        }
        requireView().findViewById<ImageView>(R.id.buttonPlayerSharePlaylist)?.setOnClickListener {
            requireView().findViewById<ImageView>(R.id.buttonPlayerShare)?.performClick()
        }
        // The shadow circle is a fixed backdrop: drawn active with its track, no pin and no touch
        // handling.
        requireView().findViewById<CirclePlayerView>(R.id.circleShadowView).active = true
        requireView().findViewById<CirclePlayerView>(R.id.circleShadowView).showTrack = true
        requireView().findViewById<CirclePlayerView>(R.id.circleShadowView).showPin = false
        requireView().findViewById<CirclePlayerView>(R.id.circleShadowView).enableTouch = false
        // Copies the main elapsed-time label into the playlist sheet's label, so
        // updateCurrentPlayable only has to write textCurrentTiming.
        requireView().findViewById<TextView>(R.id.textCurrentTiming)?.addTextChangedListener(
            object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    requireView().findViewById<TextView>(R.id.textCurrentTimingPlaylist)
                        ?.setText(s?.toString())
                }

                override fun beforeTextChanged(
                    charSequence: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(
                    charSequence: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                }
            })
        // Copies every change of the main song label into the secondary and playlist-sheet song
        // labels.
        requireView().findViewById<TextView>(R.id.textPlayerSong)?.addTextChangedListener(
            object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    requireView().findViewById<TextView>(R.id.textAreYouListenSecondaryPlaylist)
                        ?.setText(s?.toString())
                    requireView().findViewById<TextView>(R.id.textBottomPlaylistSong)
                        ?.setText(s?.toString())
                }

                override fun beforeTextChanged(
                    charSequence: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(
                    charSequence: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                }
            })
        // Only user changes are handled. The value is scaled by 359, so 0.5 gives 179.5 degrees;
        // the result is set on the circle and passed to updateAngleCirclePlayer.
        requireView().findViewById<Slider>(R.id.sliderPlaylist)
            ?.addOnChangeListener { _, value, fromUser ->
                if (fromUser) {
                    val percentage = value * 359f
                    requireView().findViewById<CirclePlayerView>(R.id.circlePlayerView)
                        ?.angle = percentage
                    updateAngleCirclePlayer(percentage)
                }
            }
        requireView().findViewById<Slider>(R.id.sliderPlaylist)?.addOnSliderTouchListener(object :
            Slider.OnSliderTouchListener {
            override fun onStartTrackingTouch(slider: Slider) {
            }

            override fun onStopTrackingTouch(slider: Slider) {
            }
        })
        // A value change on the circle is tracked and passed to updateAngleCirclePlayer, the same
        // call the slider uses; drag updates go to circlePlayerDragChanged.
        requireView().findViewById<CirclePlayerView>(R.id.circlePlayerView)
            .setOnValueChanged { percentage ->
                GATrack.track("tap_player", "progress_bar", false)
                updateAngleCirclePlayer(percentage)
            }
        requireView().findViewById<CirclePlayerView>(R.id.circlePlayerView)
            .setOnDragChanged { percentage ->
                circlePlayerDragChanged(percentage)
            }

        // The status bar hides itself and scrolls both pagers, animated, to the manager's current
        // program.
        requireView().findViewById<LinearLayout>(R.id.containerPlayerStatus).setOnClickListener {
            requireView().findViewById<LinearLayout>(R.id.containerPlayerStatus).visibility =
                View.GONE
            getManager()?.currentProgram
                ?.let { it ->
                    findProgramClickedSelected(it, true)
                }
        }

        // The outer pager gets a new adapter, the offset transformer and page selection forwarding
        // to playerPageSelected.
        playerPageAdapter = PlayerPageAdapter(this)
        requireView().findViewById<ViewPager2>(R.id.viewPagerPlayer)
            .setPageTransformer(
                OffsetPageTransformer(
                    80.getPx(),
                    0.getPx()
                )
            )

        // ViewPager2 keeps up to 64 pages on each side of the current one laid out instead of
        // recycling them.
        requireView().findViewById<ViewPager2>(R.id.viewPagerPlayer).offscreenPageLimit = 64
        requireView().findViewById<ViewPager2>(R.id.viewPagerPlayer).adapter = playerPageAdapter
        requireView().findViewById<ViewPager2>(R.id.viewPagerPlayer)
            .registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    playerPageSelected(position)
                }
            })

        // The inner pager of the first page exists only after the adapter has created its
        // fragments, hence the 250 ms delay before the vertical tabs are attached to it (not once
        // the view is gone).
        Handler(Looper.getMainLooper()).postDelayed({
            if (this.view == null) return@postDelayed
            playerPageAdapter
                ?.fragments
                ?.get(0)
                ?.viewPagerPlayer
                ?.takeIf { playerPageAdapter != null }
                ?.let { viewPager ->
                    requireView().findViewById<TabLayout>(R.id.tabLayoutPlayerV)?.let { tabLayout ->
                        TabLayoutMediator(tabLayout, viewPager, true) { _, _ ->

                        }.attach()
                    }
                    requireView().findViewById<TabLayout>(R.id.tabLayoutPlayerV)?.requestLayout()
                    requireView().findViewById<TabLayout>(R.id.tabLayoutPlayerV)?.invalidate()
                }
        }, 250)

        // The horizontal tab row follows the outer pager with one tab per page; the configure
        // callback leaves each tab as it is.
        TabLayoutMediator(requireView().findViewById<TabLayout>(R.id.tabLayoutPlayerH), requireView().findViewById<ViewPager2>(R.id.viewPagerPlayer), true) { _, _ ->

        }.attach()

        // With autoplay on, the circle starts active with its track drawn.
        val settings = SettingsManager().load(requireContext())
        if (settings.autoplay) {
            requireView().findViewById<CirclePlayerView>(R.id.circlePlayerView)
                ?.active = true
            requireView().findViewById<CirclePlayerView>(R.id.circlePlayerView)
                ?.showTrack = true
            requireView().findViewById<CirclePlayerView>(R.id.circlePlayerView)
                ?.invalidate()
        }
        // The play button always shows and activates the circle first. An on-air selection on
        // first launch or without autoplay toggles pause; when not playing it saves false to the
        // settings, clears the current program and calls launchOnAir(true). In every other case it
        // compares the selected program with the manager's current one.
        requireView().findViewById<ImageView>(R.id.buttonPlayerPlay)?.setOnClickListener {
            val container = programContainerSelected
            requireView().findViewById<CirclePlayerView>(R.id.circlePlayerView)
                ?.visibility = View.VISIBLE
            requireView().findViewById<CirclePlayerView>(R.id.circlePlayerView)
                ?.invalidate()
            requireView().findViewById<CirclePlayerView>(R.id.circlePlayerView)
                ?.active = true
            val settings = SettingsManager().load(requireContext())
            Timber.d("settings=$settings}")
            if (container?.first == ProgramType.ON_AIR && (settings.firstTime || !settings.autoplay)) {
                if (getRadioManager()?.takeIf { getRadioManager() != null }?.playerState?.takeIf { getRadioManager()?.playerState != null }?.isPlaying == true) {
                    GATrack.track("tap_player", "pause", false)
                    getRadioManager()?.pause()
                } else {
                    SettingsManager().save(context, false)
                    getManager()?.currentProgram = null
                    getManager()?.launchOnAir(true)
                }
            } else {
                // Same program id and same type toggles between pause and play. A different type,
                // a different id or no current program goes through onItemClicked with position 0,
                // which selects the program through the manager.
                getManager()
                    ?.takeIf { getManager()?.currentProgram != null }
                    ?.currentProgram
                    ?.let { currentProgram ->
                        if (container != null && currentProgram.program.id == container.third.id
                        ) {
                            if (currentProgram.type == container.first) {
                                if (getRadioManager()?.takeIf { getRadioManager() != null }?.playerState?.takeIf { getRadioManager()?.playerState != null }?.isPlaying == true) {
                                    GATrack.track("tap_player", "pause", false)
                                    getRadioManager()?.pause()
                                } else {
                                    GATrack.track("tap_player", "play", false)
                                    getRadioManager()?.play()
                                }
                            } else {
                                onItemClicked("", container, 0)
                            }
                        } else {
                            onItemClicked("", container, 0)
                        }
                    }
                    ?: run {
                        onItemClicked("", container, 0)
                    }
            }
        }
        requireView().findViewById<ImageView>(R.id.buttonPlayerPlayPlaylist)?.setOnClickListener {
            requireView().findViewById<ImageView>(R.id.buttonPlayerPlay)?.performClick()
        }
        // On air, previous seeks the circle to angle 0 through updateAngleCirclePlayer; any other
        // type asks the radio manager for the previous song.
        requireView().findViewById<ImageView>(R.id.buttonPlayerPrev)?.setOnClickListener {
            val container = programContainerSelected
            if (container?.first == ProgramType.ON_AIR) {
                GATrack.track("tap_player", "dvr_rewind", false)
                updateAngleCirclePlayer(0f)
            } else {
                GATrack.track("tap_player", "skip_previous", false)
                getRadioManager()?.prevSong()
            }
        }
        requireView().findViewById<ImageView>(R.id.buttonPlayerPrevPlaylist)?.setOnClickListener {
            requireView().findViewById<ImageView>(R.id.buttonPlayerPrev).performClick()
        }
        // The tap is always tracked, but only non-on-air selections skip to the next song.
        requireView().findViewById<ImageView>(R.id.buttonPlayerNext)?.setOnClickListener {
            GATrack.track("tap_player", "skip_next", false)
            val container = programContainerSelected
            if (container?.first != ProgramType.ON_AIR) {
                getRadioManager()?.nextSong()
            }
        }
        // With an on-air current program this opens the messaging link; otherwise it opens the
        // episodes sheet through the episode label. With no current program nothing happens.
        requireView().findViewById<ImageView>(R.id.buttonPlayerAdd)?.setOnClickListener {
            getManager()
                ?.takeIf { getManager()?.currentProgram != null }
                ?.currentProgram
                ?.also { program ->
                    if (program.type == ProgramType.ON_AIR) {
                        openWhatsapp()
                    } else {
                        requireView().findViewById<AppCompatTextView>(R.id.textPlayerEpisode)
                            ?.performClick()
                    }
                }
        }
        requireView().findViewById<ImageView>(R.id.buttonPlayerNextPlaylist)?.setOnClickListener {
            requireView().findViewById<ImageView>(R.id.buttonPlayerNext)?.performClick()
        }
        requireView().findViewById<ImageView>(R.id.buttonPlayerAddPlaylist)?.setOnClickListener {
            requireView().findViewById<ImageView>(R.id.buttonPlayerAdd)?.performClick()
        }

        // The rest of the setup needs the manager, so it runs in ViewCreatedSetup on Main once
        // getManagerWhenReady hands the manager over.
        getManagerWhenReady { manager ->
            launch(Dispatchers.Main) {
                ViewCreatedSetup(this@PlayerFragment, manager).run()
            }
        }
        // A TextView only scrolls with marquee ellipsizing while it is selected, which is why both
        // labels are set to selected.
        requireView().findViewById<TextView>(R.id.textPlayerSong)?.isSelected = true
        requireView().findViewById<TextView>(R.id.textPlayerNotification)?.isSelected = true
    }

    /**
     * Opens a fixed messaging URL with ACTION_VIEW. If starting the activity throws, for example
     * ActivityNotFoundException when no app handles the URL, a short Snackbar shows
     * error_direct_message instead.
     */
    private fun openWhatsapp() {
        try {
            val intent = Intent(Intent.ACTION_VIEW)
            val url =
                "https://api.whatsapp.com/send?phone=390000000000"
            intent.data = Uri.parse(url)
            startActivity(intent)
        } catch (e: Exception) {
            Snackbar.make(
                requireView(),
                R.string.error_direct_message,
                Snackbar.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * A selected vertical tab moves the inner pager of the outer page on screen to that tab's
     * index, or to 0 for a null tab.
     */
    private val verticalTabSelectedListener = object : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab?) {
            playerPageAdapter
                ?.fragments
                ?.takeIf { playerPageAdapter != null }
                ?.get(requireView().findViewById<ViewPager2>(R.id.viewPagerPlayer).currentItem)?.viewPagerPlayer
                ?.takeIf { playerPageAdapter != null }
                ?.setCurrentItem(tab?.position ?: 0)
        }

        override fun onTabUnselected(tab: TabLayout.Tab?) {}

        override fun onTabReselected(tab: TabLayout.Tab?) {}
    }

    /**
     * Rebuilds the vertical dots for one carousel row. The listener is removed first, because
     * adding a tab to an empty TabLayout selects it, which would move the inner pager while the
     * tabs are rebuilt. A row with 3 programs gets 3 tabs. An empty or null row hides the tab row
     * but still adds one tab. Without a context nothing changes.
     */
    fun updateVerticalDot(item: CarouselListAdapter.CarouselModel?) {
        context?.let {
            requireView().findViewById<TabLayout>(R.id.tabLayoutPlayerV)?.removeOnTabSelectedListener(verticalTabSelectedListener)
            requireView().findViewById<TabLayout>(R.id.tabLayoutPlayerV)?.removeAllTabs()
            if ((item?.programs ?: listOf<CarouselProgramsAdapter.ProgramModel>()).isNotEmpty()) {
                requireView().findViewById<TabLayout>(R.id.tabLayoutPlayerV)?.visibility =
                    View.VISIBLE
                item?.programs?.apply {
                    forEach {
                        requireView().findViewById<TabLayout>(R.id.tabLayoutPlayerV)?.addTab(
                            requireView().findViewById<TabLayout>(R.id.tabLayoutPlayerV).newTab()
                        )
                    }
                }
                requireView().findViewById<TabLayout>(R.id.tabLayoutPlayerV)?.addOnTabSelectedListener(verticalTabSelectedListener)
                requireView().findViewById<TabLayout>(R.id.tabLayoutPlayerV)?.invalidate()
                requireView().findViewById<TabLayout>(R.id.tabLayoutPlayerV)?.requestLayout()
            } else {
                requireView().findViewById<TabLayout>(R.id.tabLayoutPlayerV)?.visibility =
                    View.INVISIBLE
                requireView().findViewById<TabLayout>(R.id.tabLayoutPlayerV)?.addTab(
                    requireView().findViewById<TabLayout>(R.id.tabLayoutPlayerV).newTab()
                )
            }
        }
    }

    /**
     * Finds the carousel position of a program detail and scrolls to it. Rows with programs are
     * searched program by program, and rows without programs compare their own container; a match
     * needs the same program id and type. Later matches overwrite earlier ones, and with no match
     * both positions stay 0 and the two fields keep their old values. A match in row 2 at program
     * 1 gives outer page 2 and inner page 1.
     */
    internal fun findProgramClickedSelected(
        programDetailModel: ProgramDetailModel,
        animate: Boolean = false
    ) {
        var posH = 0
        var posV = 0
        var itemSelected: CarouselListAdapter.CarouselModel? = null
        if (programDetailModel.type != ProgramType.ON_AIR) {
            getManager()
                ?.mappedHomeResponse
                ?.takeIf { getManager()?.mappedHomeResponse != null }
                ?.carouselList
                ?.forEachIndexed { index, carouselModel ->
                    if ((carouselModel.programs ?: listOf<CarouselProgramsAdapter.ProgramModel>()).isNotEmpty()) {
                        carouselModel.programs?.forEachIndexed { programIndex, programModel ->
                            if (programModel.programContainer
                                    ?.takeIf { programModel.programContainer != null }
                                    ?.third
                                    ?.takeIf { programModel.programContainer?.third != null }
                                    ?.id == programDetailModel.program.id &&
                                programModel.programContainer?.first == programDetailModel.type
                            ) {
                                programContainerClicked = programModel.programContainer
                                programContainerSelected = programModel.programContainer
                                posH = index
                                posV = programIndex
                                itemSelected = carouselModel
                            }
                        }
                    } else {
                        if (carouselModel.programContainer
                                ?.takeIf { carouselModel.programContainer != null }
                                ?.third
                                ?.takeIf { carouselModel.programContainer?.third != null }
                                ?.id == programDetailModel.program.id &&
                            carouselModel.programContainer?.first == programDetailModel.type
                        ) {
                            programContainerClicked = carouselModel.programContainer
                            programContainerSelected = carouselModel.programContainer
                            posH = index
                            posV = 0
                            itemSelected = carouselModel
                        }
                    }
                }
        } else {
            // On air always takes the first carousel row. Both positions stay 0 and itemSelected
            // stays null, so the vertical dots are left unchanged.
            val carouselModel = getManager()
                ?.mappedHomeResponse
                ?.takeIf { getManager()?.mappedHomeResponse != null }
                ?.carouselList?.first()
            programContainerClicked = carouselModel?.programContainer
            programContainerSelected = carouselModel?.programContainer
        }

        // The outer page is set first; 200 ms later, once that page exists, the dots and the inner
        // page are set, then the title and notification; nothing is set once the view is gone.
        Handler(Looper.getMainLooper()).postDelayed({
            if (view == null) return@postDelayed
            activity?.runOnUiThread {
                requireView().findViewById<ViewPager2>(R.id.viewPagerPlayer)?.setCurrentItem(
                    posH,
                    animate
                )
            }
            Handler(Looper.getMainLooper()).postDelayed({
                if (view == null) return@postDelayed
                itemSelected
                    ?.takeIf { itemSelected != null }
                    ?.let {
                        updateVerticalDot(it)
                    }
                requireView().findViewById<ViewPager2>(R.id.viewPagerPlayer)?.apply {
                    playerPageAdapter
                        ?.fragments
                        ?.takeIf { playerPageAdapter != null }
                        ?.get(currentItem)?.let {
                            activity?.runOnUiThread {
                                it.viewPagerPlayer?.setCurrentItem(posV, animate)
                            }
                        }
                }
                activity?.runOnUiThread {
                    updateProgramTitle()
                    updatePlayerNotification()
                }
            }, 200)
        }, 200)
    }

    /**
     * Replaces the adapter's whole data set with the new carousel list and redraws every page.
     */
    internal fun refreshHomeCarousel(mappedHomeResponse: MappedHomeResponse) {
        playerPageAdapter?.dataSet?.clear()
        playerPageAdapter?.dataSet?.addAll(mappedHomeResponse.carouselList)
        playerPageAdapter?.notifyDataSetChanged()
    }

    /**
     * onDestroyView unregisters this listener from the manager.
     */
    internal val programsListener = ProgramsListener(this)

    /**
     * Removes the song and program listeners before super, so manager callbacks stop reaching this
     * fragment once its view is destroyed.
     */
    override fun onDestroyView() {
        getManager()?.radioManager?.removeSongListener(onSongStateChanged)
        getManager()?.unregisterListener(programsListener)
        super.onDestroyView()
    }

    /**
     * Called with a container and an inner position. It stores the container in this fragment and
     * posts it to the view model, selects the matching vertical tab, whose listener moves the
     * inner pager, and redraws the title and notification. getTabAt returns null for an index
     * outside the tabs, so no tab is selected then.
     */
    val onItemSelected: (String, Triple<ProgramType, ProgramSubType, Program>?, Int) -> Unit =
        { _, programContainer, position ->
            Timber.d("onItemSelected=${programContainer?.third?.title} positionVertical=$position")
            programContainerSelected = programContainer
            viewModel.programContainerSelected?.postValue(programContainer)
            requireView().findViewById<TabLayout>(R.id.tabLayoutPlayerV).getTabAt(position)
                ?.select()
            updateProgramTitle()
            updatePlayerNotification()
        }
    /**
     * Marks the container as clicked and hands it to selectProgram; the position is only logged.
     */
    private val onItemClicked: (String, Triple<ProgramType, ProgramSubType, Program>?, Int) -> Unit =
        { _, programContainer, position ->
            Timber.d("onItemClicked=${programContainer?.third?.title} position=$position")
            programContainerClicked = programContainer
            selectProgram(programContainer)
        }

    /**
     * The default argument is read from the radio manager at each call. The work runs on Main in
     * the top-level updatePlayableItem overload that takes this fragment.
     */
    internal fun updatePlayableItem(
        playableItem: PlayableItem? = getRadioManager()?.currentPlayableItem,
        shortForm: Boolean
    ) {
        launch(Dispatchers.Main) {
            updatePlayableItem(this@PlayerFragment, playableItem, shortForm)
        }
    }

    /**
     * Song state listener bound to this fragment; onDestroyView removes it from the radio manager.
     */
    internal val onSongStateChanged =
        SongStateListener(this)
}
