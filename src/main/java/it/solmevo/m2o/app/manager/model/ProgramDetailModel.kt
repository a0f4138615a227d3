package it.solmevo.m2o.app.manager.model

import android.os.Parcel
import android.os.Parcelable
import it.solmevo.m2o.app.manager.LyricsHandler
import it.solmevo.m2o.network.model.Audio
import it.solmevo.m2o.network.model.Program
import it.solmevo.m2o.network.model.WebRadioMetaData
import it.solmevo.m2o.network.model.data.ResultListResponse
import it.solmevo.m2o.network.model.items.PlayListItem
import kotlinx.parcelize.Parcelize
import org.joda.time.DateTime

/**
 * Data class rappresentativa di un generico programma. Dalle informazioni fornite è possibile sapere quale tipo di programma è, quali audio ha e quali informazioni di stream
 */
@Parcelize
data class ProgramDetailModel(
        // =====================================================
        // ================  TYPE SECTION ======================
        // =====================================================

        val type: ProgramType,

        // =====================================================
        // ================  PROGRAM SECTION ===================
        // =====================================================

        var program: Program,

        var selectedDate: DateTime? = null,

        var selectedMonth: DateTime? = null,

        var audios: HashMap<DateTime, List<Audio>>? = null,

        var mappedCalendar: Map<String, Int?>? = null,

        /**
         * WebRadioMetadata model che racchiude la playlist della radio
         */
        var webRadioMetaData: WebRadioMetaData? = null,

        /**
         * ResultListResponse model con la playlist in onda
         */
        var onAirPlayListResponse: ResultListResponse<PlayListItem>? = null,

        /**
         * PlayListItem model della canzone attualmente in onda
         */
        var onAirCurrentSongResponse: PlayListItem? = null,

        /**
         * Flag che segnala quando il programma sta caricando i dati
         */
        var isLoading: Boolean = false,

        /**
         * Flag che segnala quando il programma sta caricando i dati quando viene cambiata data
         */
        var loadingDate: Boolean = false,

        /**
         * Flag che segnala quando il programma sta caricando i dati del calendario del mese
         */
        var loadingCalendar: Boolean = false,

        // =====================================================
        // ================  SUBTYPE SECTION ===================
        // =====================================================

        val subType: ProgramSubType = ProgramSubType.NONE,

        // =====================================================
        // ============  INSTANCE OF AUDIO SECTION =============
        // =====================================================

        /**
         * Progress attuale dell'audio
         */
        var progress: Int? = null,

        /**
         * Durata max dell'audio
         */
        var maxProgress: Int? = null,

        // =====================================================
        // =============  INSTANCE OF STREAM SECTION ===========
        // =====================================================

        /**
         * Data di partenza del progress dello stream
         */
        var startStreamDate: DateTime? = null,

        /**
         * Data interna allo stream a cui è fermo il player; se valorizzata lo stream è prima del live
         */
        var streamDatePosition: DateTime? = null,

        /**
         * Data interna allo stream a cui è fermo il seekbar.
         */
        var seekTime: DateTime? = null,

        /**
         * Data interna allo stream a cui è posizionato il progress.
         */
        var currentDateProgress: DateTime? = null,

        /**
         * Inizializzata a true. Indica se lo stream è in onda.
         */
        var isOnAir: Boolean = true,

        /**
         * Posizione all'interno della playlist in cui e' fermo il player (Stream)
         */
        var webRadioPosition: Int? = null
) : Parcelable {

    /**
     * Restituisce l'id associato al programma
     */
    val programId get() = program.id

    /**
     * Restituisce la lista di audio relativi al giorno indicato. Se non indicato (default) prende la lista dei brani della selected date corrente
     */
    fun getSelectedDaysAudios(date: DateTime? = selectedDate) : List<Audio>? = audios?.get(date)

    /**
     * Restituisce la lista di podcast relativi al giorno indicato. Se non indicato (default) prende la lista dei podcast della selected date corrente
     */
    fun getSelectedDaysPodCasts(date: DateTime? = selectedDate) = audios?.get(date)?.filter { it.type == Audio.Type.POD_CAST }

    /**
     * Restituisce la lista di episodi relativi al giorno indicato. Se non indicato (default) prende la lista degli episodi della selected date corrente
     */
    fun getSelectedDaysEpisodes(date: DateTime? = selectedDate) = audios?.get(date)?.filter { it.type == Audio.Type.EPISODE }

    /**
     * Restituisce la lista di audio relativa on demand.
     */
    fun getOnDemandAudios() = audios?.get(audios?.keys?.first())

    /**
     * Restituisce la lista di podcast relativa on demand.
     */
    val onDemandPodCasts get() = audios?.get(audios?.keys?.first())?.filter { it.type == Audio.Type.POD_CAST }

    /**
     * Restituisce la lista di episodes relativa on demand.
     */
    val onDemandEpisodes get() = audios?.get(audios?.keys?.first())?.filter { it.type == Audio.Type.EPISODE }

    /**
     * Restituisce la canzone attualmente in onda.
     */
    fun getCurrentSong() = webRadioMetaData?.playlist?.now

    /**
     * The metadata map is passed through unchanged to the shared LyricsHandler instance, so every
     * model forwards to the same handler.
     */
    fun onMetaDataChanged(metaData: HashMap<String, String>) {
        LyricsHandler.get().onMetaDataChanged(metaData)
    }

    /**
     * A non-null streamDatePosition is the only signal that playback sits behind live; clear it to
     * null when returning to live, or this stays true.
     */
    val isBeforeLive get() = streamDatePosition != null
}
