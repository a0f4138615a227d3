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

        var mappedCalendar: Map<String, Int>? = null,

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
        var isLoadingDate: Boolean = false,

        /**
         * Flag che segnala quando il programma sta caricando i dati del calendario del mese
         */
        var isLoadingCalendar: Boolean = false,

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
    fun getProgramId() = program.id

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
    fun getOnDemandPodCasts() = audios?.get(audios?.keys?.first())?.filter { it.type == Audio.Type.POD_CAST }

    /**
     * Restituisce la lista di episodes relativa on demand.
     */
    fun getOnDemandEpisodes() = audios?.get(audios?.keys?.first())?.filter { it.type == Audio.Type.EPISODE }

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
    fun isBeforeLive() = streamDatePosition != null
}

/**
 * Enum reppresentativo del tipo di programma
 */
enum class ProgramType : Parcelable {
    ON_DEMAND,
    ON_DEMAND_AUDIO,
    ON_AIR,
    ON_AIR_ALWAYS,
    PVR,
    MUSIC;

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Only the ordinal is written, so the declaration order of the constants is the wire
        // format; add new constants at the end and never reorder them.
        parcel.writeInt(ordinal)
    }

    /**
     * No file descriptors are written, so 0 is the correct flag.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so Android's Parcelable machinery finds it as the static CREATOR field when
     * reading this enum from a parcel.
     */
    companion object CREATOR : Parcelable.Creator<ProgramType> {
        override fun createFromParcel(parcel: Parcel): ProgramType {
            // The ordinal read back indexes values() directly, so the parcel must hold an ordinal
            // written by this same enum; reordering or removing constants changes what old parcels
            // decode to, and an out-of-range int throws ArrayIndexOutOfBoundsException.
            return values()[parcel.readInt()]
        }

        /**
         * Required by Parcelable.Creator for typed array creation; the slots stay null until
         * filled by the caller.
         */
        override fun newArray(size: Int): Array<ProgramType?> {
            return arrayOfNulls(size)
        }
    }
}

/**
 * Enum reppresentativo del sotto tipo di programma
 */
enum class ProgramSubType : Parcelable {
    /**
     * NONE is the default subType of ProgramDetailModel.
     */
    NONE,
    GIORNALI;

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The ordinal is the whole parcel form, so NONE must stay first and GIORNALI second for
        // already parceled values to decode the same.
        parcel.writeInt(ordinal)
    }

    /**
     * Nothing but an int is written, so there are no special contents to report.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ProgramSubType> {
        override fun createFromParcel(parcel: Parcel): ProgramSubType {
            // Same rule as ProgramType: the int indexes values() directly, so an ordinal outside
            // 0..1 throws instead of falling back to NONE.
            return values()[parcel.readInt()]
        }

        override fun newArray(size: Int): Array<ProgramSubType?> {
            return arrayOfNulls(size)
        }
    }
}
