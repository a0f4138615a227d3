/*
 * Models a web radio's now-playing payload. Gson reads a "json" object holding the current
 * PlayListItem plus "next" and "playlist" arrays into the nested PlayList, and Parcelize generates
 * the parcel code for both classes.
 */
package it.solmevo.m2o.network.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import it.solmevo.m2o.network.model.items.PlayListItem
import kotlinx.parcelize.Parcelize

@Parcelize
data class WebRadioMetaData(
        @SerializedName("json")
        val playlist: PlayList
) : Parcelable {
    @Parcelize
    data class PlayList(
            @SerializedName("now")
            val now: PlayListItem,
            @SerializedName("next")
            val next: List<PlayListItem>,
            @SerializedName("playlist")
            val playlist: List<PlayListItem>
    ) : Parcelable
}
