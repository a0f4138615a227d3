/*
 * Holds a list of programs and an optional featured image, with the image decoded through
 * EmptyStringAsNullTypeAdapter. The parcel form puts a 0 or 1 presence flag before each field,
 * then the list size followed by each Program, then the image, and Creator reads these back in
 * that order. The type property is not parceled, so it is null after recreation.
 */
package it.solmevo.m2o.network.model.items

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName

import it.solmevo.m2o.app.manager.model.ProgramType
import it.solmevo.m2o.network.adapter.EmptyStringAsNullTypeAdapter
import it.solmevo.m2o.network.model.Program

data class ProgramContainer(
    @SerializedName("list") val list: List<Program>? = null,
    @SerializedName("image")
    @JsonAdapter(value = EmptyStringAsNullTypeAdapter::class)
    val image: FeaturedImage? = null
) : Parcelable {

    // Not written to the parcel
    var type : ProgramType? = null


    override fun describeContents(): Int {
        return 0
    }

    /**
     * For example, two programs and no image are written as 1, 2, program, program, 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (list == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(list.size)
            for (prog in list) {
                // Each Program is written inline without a class name, which is why the reader
                // calls Program.CREATOR directly.
                prog.writeToParcel(parcel, flags)
            }
        }

        if (image == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            image.writeToParcel(parcel, flags)
        }
    }


    class Creator : Parcelable.Creator<ProgramContainer> {
        override fun createFromParcel(parcel: Parcel): ProgramContainer {

            var list: MutableList<Program>? = null
            // A zero flag leaves list null, keeping null and an empty list distinct.
            if (parcel.readInt() != 0) {
                val listSize = parcel.readInt()
                list = ArrayList<Program>(listSize)
                for (i in 0 until listSize) {
                    list.add(Program.CREATOR.createFromParcel(parcel))
                }
            }
            var image: FeaturedImage? = null
            if (parcel.readInt() != 0) {
                image = FeaturedImage.CREATOR.createFromParcel(parcel)
            }


            // type is not restored here and stays null.
            return ProgramContainer(list, image)
        }

        override fun newArray(size: Int): Array<ProgramContainer?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ProgramContainer> = Creator()

        /**
         * Gives a static-style entry point that delegates to CREATOR.
         */
        fun createFromParcel(parcel: Parcel) = CREATOR.createFromParcel(parcel)
    }
}
