/*
 * Holds the list of programmes for the home's "series" zone and carries it across a Parcel. A
 * missing list is kept apart from an empty one.
 */
package it.solmevo.m2o.network.model.items

import android.os.Parcel
import android.os.Parcelable

import it.solmevo.m2o.network.model.Program

/**
 * The programmes of the home's "series" zone.
 */
data class SeriesProgramListContainer(
    val list: List<Program>? = null
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * A 0/1 presence flag, then the count and the programs, as ProgramContainer writes its list.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (list == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // For example, two programmes write the ints 1 and 2 and then each programme; a null
            // list writes only 0.
            parcel.writeInt(list.size)
            for (prog in list) {
                prog.writeToParcel(parcel, flags)
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<SeriesProgramListContainer> {
        override fun createFromParcel(parcel: Parcel): SeriesProgramListContainer {
            return SeriesProgramListContainer(
                if (parcel.readInt() == 0) null else (0 until parcel.readInt()).map {
                    Program.CREATOR.createFromParcel(parcel)
                }
            )
        }

        override fun newArray(size: Int): Array<SeriesProgramListContainer?> {
            return arrayOfNulls(size)
        }
    }
}
