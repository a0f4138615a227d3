/*
 * Loads the home screen for AppManager by running the home request and the live request in
 * parallel and waiting for both. A second coroutine then builds the result and hands it out. When
 * neither request reported an error, it stores the combined response, maps it and starts the
 * on-air refresh. It always reports success or failure to the optional callback, and to every
 * registered listener on the main dispatcher. The raw home payload is a list of zone maps; zones
 * are looked up by name, and each zone's blocks.list entries are parsed, recursively, into Program
 * objects. launchOnAir later selects the mapped on-air program.
 */
package it.solmevo.m2o.app.manager

import com.google.gson.internal.LinkedTreeMap
import com.gartetra.radio.backend.model.home.HomeRaw
import it.solmevo.m2o.app.manager.model.HomeScreenResponse
import it.solmevo.m2o.app.manager.model.ProgramSubType
import it.solmevo.m2o.app.manager.model.ProgramType
import it.solmevo.m2o.core.settings.SettingsManager
import it.solmevo.m2o.network.launch
import it.solmevo.m2o.network.networkCall
import it.solmevo.m2o.network.model.HomeResponse
import it.solmevo.m2o.network.model.Program
import it.solmevo.m2o.network.model.data.DataListResponse
import it.solmevo.m2o.network.model.data.DataObjResponse
import it.solmevo.m2o.network.model.items.FeaturedImage
import it.solmevo.m2o.network.model.items.ProgramContainer
import it.solmevo.m2o.network.model.items.SeriesProgramListContainer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.joinAll
import timber.log.Timber

fun AppManager.getHome(onHomeCompleted: ((success : Boolean) -> Unit)? = null) =
    launch {
        getHomeScreen(onHomeCompleted)
    }

/**
 * Thread in cui vengono effettuate le chiamate a:
 * - fetch Home
 * - fetch onAir
 */
private suspend fun AppManager.getHomeScreen(onHomeCompleted: ((success : Boolean) -> Unit)? = null) : Job {
    // Both result callbacks write this flag, and it can only change from false to true, so an
    // error in either request marks the whole load as failed.
    var hasErrors = false

    var homeResponse: DataObjResponse<HomeResponse>? = null
    var onAirResponse: DataListResponse<Program>? = null

    // Both jobs are started before joinAll, so the two requests run at the same time;
    // requireNoNulls holds because both slots are filled just below.
    val jobs = arrayOfNulls<Job>(2)
    jobs[0] = networkCall({ service.fetchHome() }, {
        // A response with no body leaves homeResponse null without setting hasErrors; only a
        // non-null error in it.second does that.
        it.first?.body()?.let { home->
            homeResponse = DataObjResponse(convertHomeResponse(home))
        }
        hasErrors = hasErrors || (it.second != null)
    })

    jobs[1] = networkCall({ service.fetchLive() }, {
        it.first?.body()?.data?.let { data ->
            onAirResponse = DataListResponse(data)
        }
        hasErrors = hasErrors || (it.second != null)
    })

    joinAll(*jobs.requireNoNulls())

    // faccio le parsing in thread separato
    return launch {
        var finalResponse: MappedHomeResponse? = null
        // TODO check se aggiungere il controllo su null del data onair?
        if (!hasErrors) {
            // Results are stored only when no error was reported, so a failed load leaves the
            // earlier homeScreenResponse and mappedHomeResponse in place.
            homeScreenResponse = HomeScreenResponse(homeResponse, onAirResponse)

            finalResponse = mapHomeResponse(context, homeScreenResponse)
            mappedHomeResponse = finalResponse

            // The on-air refresh starts only if this coroutine was not cancelled while mapping.
            if (isActive) {
                startRefreshOnAir()
            }
        }

        // On failure finalResponse is still null, so listeners receive null together with
        // hasErrors set to true.
        onHomeCompleted?.invoke(!hasErrors)

        Timber.d("getHomeScreenCompleted notifying... ${listenerHandler.size}")
        // notify adapters for listeners
        listenerHandler.notify {
            launch(Dispatchers.Main) {
                it.onHomeParseCompleted(finalResponse, hasErrors)
            }
        }
    }
}

fun AppManager.launchOnAir(force : Boolean = false) {
    val program = mappedHomeResponse?.onAirProgram
    Timber.d("launchOnAir() onAirProgram=$program")
    // With no mapped on-air program nothing is selected, even when force is true; without force,
    // the saved autoplay setting decides.
    if ((force || SettingsManager().load(context).autoplay) && program != null)
        this.selectProgram(Triple(
            ProgramType.ON_AIR,
            ProgramSubType.NONE ,
            program))
}

fun convertHomeResponse(raw : HomeRaw): HomeResponse {
    // A zone that is missing gives null, and getListProgram turns null into an empty list, so the
    // container is empty instead of failing.
    val programFeaturedList = raw.zones.find { it["name"] == "programs_featured" }
    val featuredProgram = ProgramContainer(
        getListProgram(programFeaturedList)
    )
    val programOtherList = raw.zones.find { it["name"] == "programs_other" }

    val otherProgram = ProgramContainer(
        getListProgram(programOtherList)
    )

    val programOnDemandList = raw.zones.find { it["name"] == "programs_on_demand" }
    val onDemandProgram = ProgramContainer(
        getListProgram(programOnDemandList)
    )

    val programSeriesList = raw.zones.find { it["name"] == "series" }
    val seriesProgram = SeriesProgramListContainer(
        getListProgram(programSeriesList)
    )
    // The "series" zone is searched a second time to read blocks.title as the series heading,
    // which is null when absent.
    val series = getTitle(
        raw.zones.find { it["name"] == "series" }
    )

    val webradioList = raw.zones.find { it["name"] == "webradio" }
    val webradioProgram = ProgramContainer(getListProgram(webradioList))

    return HomeResponse(featuredProgram, otherProgram, onDemandProgram, webradioProgram, seriesProgram, series)
}

fun getTitle(map : LinkedTreeMap<String, Any>?) : String? {
    return (map?.get("blocks") as? LinkedTreeMap<String, Any>)?.get("title") as? String
}

fun getListProgram(map : LinkedTreeMap<String, Any>?) : MutableList<Program> {
    val list = mutableListOf<Program>()

    // Only the path blocks, then list, is read; any other shape yields an empty list.
    val obj = (map?.get("blocks") as? LinkedTreeMap<String, Any>)?.get("list") as? List<*>

    obj?.forEach {
        // Every list element must be a map; the unchecked cast throws otherwise.
        list.add(getProgram(it as LinkedTreeMap<*, *>))
    }

    return list
}

fun getProgram(jo: LinkedTreeMap<*, *>): Program {
    // Image sources are tried in order, each only if the earlier ones added nothing: the "images"
    // map from size to URL, then a single "image" string, then featuredImage.sizes.
    val programImages = hashMapOf<String, String>()
    val images = jo["images"]
    images?.let {
        for (size in (it as LinkedTreeMap<*, *>).keys) {
            programImages[size as String] = it[size] as String
        }
    }

    // For example, with no "images" and image set to "u", every FeaturedImage.Sizes name maps to
    // "u".
    if (programImages.isEmpty()) {
        for (size in FeaturedImage.Sizes.values()) {
            (jo["image"] as? String)?.let {
                programImages[size.name] = it
            }
        }
    }

    if (programImages.isEmpty()) {
        // A failed cast inside this block is caught and printed, and any entries already added are
        // kept.
        try {
            if (jo.containsKey("featuredImage")) {
                val featuredObj = jo["featuredImage"] as? LinkedTreeMap<*, *>
                //check if contains sizes
                if (featuredObj != null && featuredObj.containsKey("sizes")) {
                    val sizes = featuredObj["sizes"] as? LinkedTreeMap<*, *>
                    if (sizes != null) {
                        for (key in sizes.keys) {
                            programImages[key as String] = sizes[key] as String
                        }
                    }

                    // check size
                    for (size in FeaturedImage.Sizes.values()) {
                        if (sizes != null && sizes.containsKey(size.name)) {
                            //just one url
                            sizes[size.name]?.toString()?.let {
                                programImages[size.name] = it
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    val podcasts = mutableListOf<Program>()
    (jo["programs"] as? List<*>)?.apply {
        for (podcast in this) {
            // Nested "programs" entries are parsed with these same rules, recursively.
            podcasts.add(getProgram(podcast as LinkedTreeMap<*, *>))
        }
    }

    // Gson reads JSON numbers as Double, so the id is truncated to an Int, and a missing id
    // becomes 0. The title prefers "name", then "title", then an empty string. Both image fields
    // are built from the same map.
    return Program(
        id = (jo["id"] as Double?)?.toInt() ?: 0,
        title = (jo["name"] as? String) ?: ((jo["title"] as? String) ?: ""),
        description = (jo["description"] as? String) ?: "",
        featuredImage = FeaturedImage(programImages),
        image = FeaturedImage(programImages),
        programs = podcasts
    )
}
