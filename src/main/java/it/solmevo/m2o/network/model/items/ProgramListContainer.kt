/*
 * Holds programs grouped into nested sublists. The parcel form is a presence flag, then the outer
 * count, then for each sublist its own count followed by its programs written inline. Creator
 * reads back the same nesting, so a null outer list stays distinct from an empty one.
 */
package it.solmevo.m2o.network.model.items

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import it.solmevo.m2o.network.model.Program

data class ProgramListContainer(
    @SerializedName("list") val list: List<MutableList<Program>>? = null
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * For example, the list [[a, b], [c]] is written as 1, 2, 2, a, b, 1, c.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (list == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(list.size)
            for (subList in list) {
                parcel.writeInt(subList.size)
                for (prog in subList) {
                    prog.writeToParcel(parcel, flags)
                }

            }
        }
    }


    class Creator : Parcelable.Creator<ProgramListContainer> {
        override fun createFromParcel(parcel: Parcel): ProgramListContainer {
            var list: MutableList<MutableList<Program>>? = null

            if (parcel.readInt() != 0) {
                val listSize = parcel.readInt()
                list = ArrayList(listSize)

                for (i in 0 until listSize) {
                    // Each sublist's size is read just before its programs, in the same order that
                    // writeToParcel wrote it.
                    val subListSize = parcel.readInt()
                    val subList = ArrayList<Program>(subListSize)
                    for (j in 0 until subListSize) {
                        // Programs are read with Program.CREATOR directly because they were
                        // written without a class name.
                        subList.add(Program.CREATOR.createFromParcel(parcel))
                    }
                    list.add(subList)
                }
            }


            // If the flag was zero, list stays null here.
            return ProgramListContainer(list)
        }

        override fun newArray(size: Int): Array<ProgramListContainer?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ProgramListContainer> = Creator()
    }
}
