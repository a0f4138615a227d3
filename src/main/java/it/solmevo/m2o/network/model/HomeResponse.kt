/*
 * Groups the home screen's program sections (featured, other, on demand, webradio and series) as
 * parsed by Gson, plus a mutable seriesTitle that has no annotated key. To parcel, each section
 * writes itself in declaration order through its own writeToParcel, and then the title is written.
 * The parcel constructor reads them back in the same order through each type's creator.
 */
package it.solmevo.m2o.network.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import it.solmevo.m2o.network.model.items.ProgramContainer
import it.solmevo.m2o.network.model.items.SeriesProgramListContainer

data class HomeResponse(
    @SerializedName("programs_featured")
    val programsFeatured: ProgramContainer,

    @SerializedName("programs_other")
    val programsOther: ProgramContainer,

    @SerializedName("programs_on_demand")
    val programsOnDemand: ProgramContainer,

    @SerializedName("webradio")
    val webRadio: ProgramContainer,

    @SerializedName("series")
    val programsSeries: SeriesProgramListContainer,

    var seriesTitle: String?=null
):Parcelable{

    /**
     * The order must match writeToParcel: four ProgramContainer reads, then the series container,
     * then the title. Swapping any two reads would misread every field after them.
     */
    constructor(parcel: Parcel) : this(
        ProgramContainer.createFromParcel(parcel),
                ProgramContainer.createFromParcel(parcel),
                ProgramContainer.createFromParcel(parcel),
        ProgramContainer.createFromParcel(parcel),
                SeriesProgramListContainer.createFromParcel(parcel),
                parcel.readString()) {

    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        programsFeatured.writeToParcel(parcel, flags)
        programsOther.writeToParcel(parcel, flags)
        programsOnDemand.writeToParcel(parcel, flags)
        webRadio.writeToParcel(parcel, flags)
        programsSeries.writeToParcel(parcel, flags)
        // writeString accepts null, so a null seriesTitle comes back as null from readString.
        parcel.writeString(seriesTitle)
    }

    companion object CREATOR : Parcelable.Creator<HomeResponse> {
        override fun createFromParcel(parcel: Parcel): HomeResponse {
            return HomeResponse(parcel)
        }

        override fun newArray(size: Int): Array<HomeResponse?> {
            return arrayOfNulls(size)
        }
    }
}
