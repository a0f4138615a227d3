/*
 * Turns the server's home-screen response into the home screen's carousel rows and pager pages.
 * mapHomeResponse reads the on-air data first and then the home sections in a fixed order,
 * appending to two lists and returning them together with the first on-air program. mapFeatured
 * and mapProgramResponse append to a carousel list and pager list owned by the caller. The image
 * helpers pick a URL from one preferred image and fall back to another image at a set size.
 */
package it.solmevo.m2o.app.manager

import android.content.Context

import it.solmevo.m2o.app.manager.model.HomeScreenResponse
import it.solmevo.m2o.app.manager.model.ProgramSubType
import it.solmevo.m2o.app.manager.model.ProgramType
import it.solmevo.m2o.network.model.Program
import it.solmevo.m2o.network.model.items.FeaturedImage.Sizes
import it.solmevo.m2o.network.model.items.ProgramContainer
import it.solmevo.m2o.ui.home.CarouselListAdapter.CarouselModel
import it.solmevo.m2o.ui.home.CarouselPagerAdapter.ProgramChildModel
import it.solmevo.m2o.ui.home.CarouselPagerAdapter.ProgramContainerModel
import it.solmevo.m2o.ui.home.CarouselProgramsAdapter.ProgramModel

import java.util.Locale

import org.joda.time.format.DateTimeFormat

/**
 * Carousel order is the on-air item, then each featured program, each "other" container, one
 * series row and one web radio row. For example, one on-air item, two featured, one other, three
 * series and two web radios give 1+2+1+1+1 = 6 rows and one pager page. A null response gives
 * empty lists and a null program.
 */
fun mapHomeResponse(context: Context, homeScreenResponse: HomeScreenResponse?): MappedHomeResponse {
    val carouselList = mutableListOf<CarouselModel>()
    val carouselImagePager = mutableListOf<ProgramContainerModel>()

    val onAirResponse = homeScreenResponse?.onAirResponse
    val homeResponse = homeScreenResponse?.homeResponse

    var program: Program? = null

    // Only the first on-air item is used. It becomes the single pager page, the head of the
    // carousel and the returned program.
    onAirResponse?.data?.firstOrNull()?.let { onAirItem ->
        program = onAirItem
        carouselImagePager.add(
            ProgramContainerModel(
                listOf(
                    ProgramChildModel.createFromProgram(
                        program = onAirItem,
                        description = onAirItem.getProgramDescription(context),
                        onAir = true
                    )
                )
            )
        )

        carouselList.add(
            CarouselModel(
                imageUrl = onAirItem.featuredImage?.getUrl(Sizes.Size640x640),
                onAir = true,
                programContainer = Triple(ProgramType.ON_AIR, ProgramSubType.NONE, onAirItem)
            )
        )
    }

    homeResponse?.data?.let { response ->
        response.programsFeatured.list?.forEach { featured ->
            carouselList.add(
                CarouselModel(
                    imageUrl = featured.featuredImage?.getUrl(Sizes.Size640x640),
                    programContainer = Triple(ProgramType.PROGRAM, ProgramSubType.FEATURED, featured)
                )
            )
        }

        // Each "other" container becomes its own carousel row, with its programs list nested as
        // the row's items.
        response.programsOther.list?.forEach { other ->
            if (other.featuredImage == null) {
                // The fallback is written onto the response object itself, so the image also stays
                // in homeScreenResponse after mapping.
                other.featuredImage = other.image
            }
            val bands = mutableListOf<ProgramModel>()
            other.programs?.forEach { band ->
                if (band.featuredImage == null)
                    band.featuredImage = band.image
                bands.add(
                    ProgramModel(
                        id = band.id,
                        imageUrl = band.featuredImage?.getUrl(Sizes.Size640x640),
                        programContainer = Triple(ProgramType.PROGRAM, ProgramSubType.FEATURED, band)
                    )
                )
            }
            carouselList.add(
                CarouselModel(
                    imageUrl = other.featuredImage?.getUrl(Sizes.Size640x640),
                    programs = bands,
                    programContainer = Triple(ProgramType.PROGRAM, ProgramSubType.FEATURED, other)
                )
            )
        }

        // All series are collapsed into a single carousel row.
        val series = mutableListOf<ProgramModel>()
        response.programsSeries.list?.forEach { serie ->
            if (serie.featuredImage == null)
                serie.featuredImage = serie.image

            if (serie.featuredImage == null)
                serie.featuredImage = serie.image

            series.add(
                ProgramModel(
                    id = serie.id,
                    imageUrl = serie.featuredImage?.getUrl(Sizes.Size640x640),
                    programContainer = Triple(ProgramType.PROGRAM, ProgramSubType.SERIES, serie)
                )
            )
        }
        // The row takes its image and container from the first series, and it is not added when
        // there are no series.
        series.firstOrNull()?.programContainer?.third?.let { firstSeries ->
            carouselList.add(
                CarouselModel(
                    imageUrl = firstSeries.featuredImage?.getUrl(Sizes.Size640x640),
                    programs = series,
                    programContainer = Triple(ProgramType.PROGRAM, ProgramSubType.SERIES, firstSeries)
                )
            )
        }

        val webRadios = mutableListOf<ProgramModel>()
        response.webRadio.list?.forEach { webRadio ->
            if (webRadio.featuredImage == null) {
                webRadio.featuredImage = webRadio.image
            }
            webRadios.add(
                ProgramModel(
                    id = webRadio.id,
                    imageUrl = webRadio.featuredImage?.getUrl(Sizes.Size640x640),
                    programContainer = Triple(ProgramType.WEB_RADIO, ProgramSubType.FEATURED, webRadio)
                )
            )
        }
        // This row is added whenever home data exists, even if the web radio list is null or
        // empty. In that case its image is null and its programs list is empty.
        carouselList.add(
            CarouselModel(
                imageUrl = response.webRadio.list?.firstOrNull()?.featuredImage?.getUrl(Sizes.Size640x640),
                programs = webRadios,
                programContainer = Triple(ProgramType.WEB_RADIO, ProgramSubType.FEATURED, Program(-1, "WebRadio", null, null, ""))
            )
        )
    }

    return MappedHomeResponse(carouselList, carouselImagePager, program)
}

/**
 * Returns the list as is, so every item passes through, and it returns null when the list is null.
 */
internal fun ProgramContainer.getFilteredList() = list

/**
 * Each program yields one pager page holding only that program and one carousel row with its
 * 160x160 image. A null list adds nothing.
 */
fun MutableList<CarouselModel>.mapFeatured(
    carouselImagePager: MutableList<ProgramContainerModel>,
    programContainer: ProgramContainer
) {
    programContainer.getFilteredList()?.forEach { program ->
        carouselImagePager.add(
            ProgramContainerModel(
                items = listOf(ProgramChildModel.createFromProgram(program = program)),
            )
        )
        add(
            CarouselModel(
                imageUrl = program.featuredImage?.getUrl(Sizes.Size160x160),
                programContainer = Triple(ProgramType.PROGRAM, ProgramSubType.FEATURED, program)
            )
        )
    }
}

fun MutableList<CarouselModel>.mapProgramResponse(
    carouselImagePager: MutableList<ProgramContainerModel>,
    vararg programsContainer: Triple<ProgramContainer?, ProgramType, ProgramSubType>
) {
    // Each triple is handled on its own. A null container or an empty list adds neither a pager
    // page nor a row.
    programsContainer.forEach { (programContainer, programType, programSubType) ->

        val pic = programContainer.imagePreview

        programContainer?.getFilteredList()?.map { ProgramChildModel.createFromProgram(it) }
            ?.let { childModelList ->
                if (childModelList.isNullOrEmpty()) return@let

                // Unlike mapFeatured, one pager page holds every child of the container.
                carouselImagePager.add(ProgramContainerModel(items = childModelList))

                // The list is read a second time, so bands matches childModelList one to one.
                val bands = programContainer.getFilteredList()?.map {
                    ProgramModel(
                        id = it.id,
                        imageUrl = it.featuredImage?.getUrl(Sizes.Size160x160),
                        programContainer = Triple(programType, programSubType, it)
                    )
                }

                add(
                    CarouselModel(
                        imageUrl = pic,
                        programs = bands,
                        programContainer = Triple(programType, programSubType, Program(-1, "", null, null, ""))
                    )
                )
            }
    }
}

// The start and end times are parsed and formatted, but no description is produced.
fun Program.getProgramDescription(context: Context): String? {
    // Both start and end must be non-null. Input must match "yyyy-MM-dd HH:mm:ss", or Joda's
    // parseDateTime throws IllegalArgumentException.
    return start?.let { programStart ->
        end?.let { programEnd ->
            val parser = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss").withLocale(Locale.ITALIAN)
            // The output pattern uses a comma, so a time of 21:30:00 prints as "21,30".
            val formatter = DateTimeFormat.forPattern("HH,mm").withLocale(Locale.ITALIAN)

            val end = parser.parseDateTime(programEnd)
            val start = parser.parseDateTime(programStart)

            val endString = formatter.print(end)
            val startString = formatter.print(start)

            null
        } ?: run { null }
    } ?: run {
        null
    }
}

/**
 * Uses the container's own image at 1200x1200, and otherwise the featured image of its first
 * listed program.
 */
internal val ProgramContainer.imageCarousel: String?
    get() = image?.getUrl(Sizes.Size1200x1200)
        ?: list?.firstOrNull()?.featuredImage?.getUrl(Sizes.Size1200x1200)

internal val ProgramContainer?.imagePreview: String?
    get() = this?.image?.getUrl(Sizes.Size160x160)
        ?: this?.list?.firstOrNull()?.featuredImage?.getUrl(Sizes.Size160x160)

/**
 * The app image is preferred over the featured image, at 1200x1200.
 */
internal fun Program.getImageCarousel(): String? =
    appImage?.getUrl(Sizes.Size1200x1200)
        ?: featuredImage?.getUrl(Sizes.Size1200x1200)

internal fun Program.getImagePreview(): String? =
    appImage?.getUrl(Sizes.Size320x320)
        ?: featuredImage?.getUrl(Sizes.Size320x320)

/**
 * Falls back to the 800x800 URL only when both 640x640 lookups yield null.
 */
internal fun Program.getImagePager(): String? =
    appImage?.getUrl(Sizes.Size640x640)
        ?: featuredImage?.getUrl(Sizes.Size640x640)
        ?: featuredImage?.getUrl(Sizes.Size800x800)
