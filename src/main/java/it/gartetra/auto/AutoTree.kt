/*
 * Turns carousel and pager data into MediaBrowserCompat item lists for a two-level media browse
 * tree. getFirstLevel gives each carousel entry its list position as a media id. getSecondLevel
 * parses that id back into an index and lists the children of that entry under ids such as "3_1".
 * getSecondLevelContainer does the same for a pager list. No state is kept between calls, so the
 * caller must pass the same list to both levels for the indexes to match.
 */
package it.gartetra.auto

import android.content.Context
import android.net.Uri
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaBrowserCompat.MediaItem.FLAG_BROWSABLE
import android.support.v4.media.MediaBrowserCompat.MediaItem.FLAG_PLAYABLE
import android.support.v4.media.MediaDescriptionCompat

import androidx.core.os.bundleOf

import com.gartetra.m2o.R

import it.solmevo.m2o.app.manager.model.ProgramSubType
import it.solmevo.m2o.app.manager.model.ProgramType
import it.solmevo.m2o.network.model.items.FeaturedImage
import it.solmevo.m2o.ui.home.CarouselListAdapter
import it.solmevo.m2o.ui.home.CarouselPagerAdapter
import it.solmevo.m2o.utils.Utils

import kotlin.jvm.JvmStatic

import timber.log.Timber

object AutoTree {

    /**
     * A null list gives an empty result; the entry at position 2 gets media id "2", which comes
     * back later as the parentId of the second-level methods.
     */
    fun getFirstLevel(
        context: Context,
        carouselList: List<CarouselListAdapter.CarouselModel>?
    ): List<MediaBrowserCompat.MediaItem> {
        val mediaItems = mutableListOf<MediaBrowserCompat.MediaItem>()
        if (carouselList != null) {
            for (index in carouselList.indices) {
                val item = carouselList[index]
                val itemId = item.programContainer?.third?.id
                val itemTitle = item.programContainer?.third?.title
                Timber.d("Trying to add $itemTitle $itemTitle type: ${item.programContainer?.first}")
                Timber.d("Trying to add with id $itemId")
                var title: String? = null
                // Fixed labels cover ON_AIR, WEB_RADIO and PROGRAM with the OTHERS or ON_DEMAND
                // subtype; any other case, including a null programContainer, falls back to the
                // container title, which may itself be null.
                when {
                    item.programContainer?.first == ProgramType.ON_AIR -> title = "On Air"
                    item.programContainer?.first == ProgramType.WEB_RADIO -> title = "Webradio"
                    item.programContainer?.first == ProgramType.PROGRAM && item.programContainer?.second == ProgramSubType.OTHERS -> title = "Tutti"
                    item.programContainer?.first == ProgramType.PROGRAM && item.programContainer?.second == ProgramSubType.ON_DEMAND -> title = "Exclusive"
                    else -> {
                        title = itemTitle
                    }
                }

                // A null programs list counts as zero, so that entry becomes playable rather than
                // browsable.
                val programSize = item.programs?.size ?: 0

                val hasPrograms = programSize > 0

                val description = MediaDescriptionCompat.Builder().apply {
                    setMediaId(index.toString())
                    setTitle(title)
                    setExtras(bundleOf("pos" to index.toString()))
                    if (item.programContainer != null) {
                        Timber.d("Extra bundle ${item.programContainer.first} ${item.programContainer.second} ${item.programContainer.third}")
                    }

                    // ON_AIR entries always get the bundled logo bitmap; other entries get an icon
                    // only when they have no programs, so browsable entries are built without an
                    // icon.
                    if (item.programContainer?.first == ProgramType.ON_AIR) {
                        setIconBitmap(Utils.getBitmapFromVectorDrawable(context, R.drawable.logo_small_auto))
                    } else if(!hasPrograms) {
                        // imageUrl wins; otherwise the first non-null of appImage, featuredImage
                        // and image is asked for its 320x320 URL; when all are null no icon is
                        // set.
                        val img = item.imageUrl
                            ?: (item.programContainer?.third?.appImage
                                ?: (item.programContainer?.third?.featuredImage
                                    ?: item.programContainer?.third?.image))?.getUrl(FeaturedImage.Sizes.Size320x320)
                        if (img != null) {
                            setIconUri(Uri.parse(img))
                        }
                    }
                }
                // Entries with child programs can be browsed, the others are played directly
                mediaItems.add(
                        MediaBrowserCompat.MediaItem(
                        description.build(),
                        if (hasPrograms) FLAG_BROWSABLE else FLAG_PLAYABLE
                    )
                )
            }
        }
        return mediaItems
    }

    @JvmStatic
    fun getSecondLevelContainer(
        context: Context,
        pagerList: List<CarouselPagerAdapter.ProgramContainerModel>?,
        parentId: String
    ): List<MediaBrowserCompat.MediaItem> {
        val mediaItems = mutableListOf<MediaBrowserCompat.MediaItem>()
        // A non-numeric parentId makes toInt throw, and an index outside pagerList makes get
        // throw; a null pagerList or null items yields an empty list.
        val parentIndex = parentId.toInt()
        pagerList?.get(parentIndex)?.items?.forEachIndexed { index, item ->
            val description = MediaDescriptionCompat.Builder().apply {
                // Child ids join the parent id and the child position, so parent "3" and child 1
                // give "3_1".
                setMediaId("${parentId}_$index")
                setTitle(item.title)
                setExtras(bundleOf("pos" to index.toString()))
                setIconUri(Uri.parse(item.imageUrl))
            }
            mediaItems.add(
                MediaBrowserCompat.MediaItem(
                    description.build(), FLAG_PLAYABLE
                )
            )
        }
        return mediaItems
    }


    @JvmStatic
    fun getSecondLevel(
        context: Context,
        carouselList: List<CarouselListAdapter.CarouselModel>?,
        parentId: String
    ): List<MediaBrowserCompat.MediaItem> {
        val mediaItems = mutableListOf<MediaBrowserCompat.MediaItem>()

        // A second-level id such as "3_1" does not parse, so asking for its children returns an
        // empty list instead of throwing.
        val parentIndex = try {
            parentId.toInt()
        } catch (ex: Exception) {
            return mediaItems
        }

        if (carouselList == null) return mediaItems

        // An index outside carouselList still throws; only parse failures and a null list are
        // handled.
        val carousel = carouselList[parentIndex]
        // Every child here is playable, so the tree stops at this level; a null programs list
        // yields no items.
        carousel.programs?.forEachIndexed { index, item ->
            val description = MediaDescriptionCompat.Builder().apply {
                setMediaId("${parentId}_$index")
                setTitle(item.programContainer?.third?.title)
                setExtras(bundleOf("pos" to index.toString()))
                // Any exception while building the icon URI is only printed, and the item is still
                // added without an icon.
                try {
                    val img = item.imageUrl
                        ?: (item.programContainer?.third?.appImage
                            ?: (item.programContainer?.third?.featuredImage
                                ?: item.programContainer?.third?.image))?.getUrl(FeaturedImage.Sizes.Size320x320)

                    setIconUri(Uri.parse(img))
                } catch (ex: Exception) {
                    println(ex.message ?: "null")
                }
            }
            mediaItems.add(
                MediaBrowserCompat.MediaItem(
                    description.build(), FLAG_PLAYABLE
                )
            )
        }
        return mediaItems
    }

}
