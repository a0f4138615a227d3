/*
 * Backs a RecyclerView carousel that looks endless: when data exists it reports Int.MAX_VALUE
 * items and maps each adapter position to a dataSet index by modulo. Assigning dataSet resets
 * selectedItemPosition to a multiple of the list size near the midpoint, so scrolling can go
 * either way and realPosition starts at 0. selectedPrograms reads the programs of the entry at
 * realPosition. CarouselModel is Parcelable through hand-written write and read methods that must
 * use the same field order.
 */
package it.solmevo.m2o.ui.home

import android.os.Parcel
import android.os.Parcelable
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.gartetra.m2o.R

import it.solmevo.m2o.app.manager.model.ProgramSubType
import it.solmevo.m2o.app.manager.model.ProgramType
import it.solmevo.m2o.network.model.Program
import it.solmevo.m2o.utils.inflate

import kotlinx.parcelize.parcelableCreator

class CarouselListAdapter(
    private val onItemClicked: (type: String, program: Triple<ProgramType, ProgramSubType, Program>?, dataSetPosition: Int) -> Unit
) : RecyclerView.Adapter<CarouselListAdapter.CarouselHolder>() {

    /**
     * With 4 items, Int.MAX_VALUE / 2 is 1073741823, the remainder modulo 4 is 3, and the start
     * becomes 1073741820, which maps to index 0.
     */
    var dataSet: List<CarouselModel> = emptyList()
        set(value) {
            field = value
            // Start in the middle of the virtual endless list, aligned to the first item
            selectedItemPosition = if (realItemCount() > 0) Int.MAX_VALUE / 2 - (Int.MAX_VALUE / 2) % realItemCount() else 0
        }

    /**
     * Virtual position in the endless list, not a dataSet index; realPosition turns it into one.
     */
    var selectedItemPosition = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CarouselHolder =
        CarouselHolder(parent.inflate(R.layout.activity_main))

    private fun realItemCount() = dataSet.size
    /**
     * For example, 1073741822 with 4 items gives index 2; an empty dataSet gives NO_POSITION.
     */
    val realPosition: Int
        get() = if (realItemCount() > 0) selectedItemPosition % realItemCount() else RecyclerView.NO_POSITION

    /**
     * An empty dataSet reports 0 items, so onBindViewHolder is never asked to bind and never
     * divides by zero.
     */
    override fun getItemCount(): Int = if (realItemCount() > 0) Int.MAX_VALUE else 0

    /**
     * Null when dataSet is empty or when the selected entry has no programs.
     */
    val selectedPrograms: List<CarouselProgramsAdapter.ProgramModel>?
        get() = if (realPosition != RecyclerView.NO_POSITION) dataSet[realPosition].programs else null

    override fun onBindViewHolder(holder: CarouselHolder, position: Int) {
        val model = dataSet[position % realItemCount()]
    }

    companion object {
        const val TYPE = "CarouselPrograms"
    }


    class CarouselHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    data class CarouselModel(
        val imageUrl: String?,
        val onAir: Boolean = false,
        val programs: List<CarouselProgramsAdapter.ProgramModel>? = null,
        val programContainer: Triple<ProgramType, ProgramSubType, Program>? = null
    ) : Parcelable {
        /**
         * Writes imageUrl, onAir as 0 or 1, a presence flag for programs, then their count and
         * each program, then programContainer; createFromParcel must read in exactly this order.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(imageUrl)
            parcel.writeInt(if (onAir) 1 else 0)
            if (programs == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(programs.count())
                programs.forEach {
                    it.writeToParcel(parcel, flags)
                }

            }
            // The Triple goes through Java serialization, so its three elements must be
            // serializable as well.
            parcel.writeSerializable(programContainer)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Android finds the creator through the field name CREATOR, which a named companion object
         * provides.
         */
        companion object CREATOR : Parcelable.Creator<CarouselModel> {
            override fun createFromParcel(parcel: Parcel): CarouselModel {
                return CarouselModel(
                    parcel.readString(),
                    parcel.readInt() != 0,
                    if (parcel.readInt() != 0) {
                        // A present list with a count of 0 comes back as an empty list rather than
                        // null, because IntRange(1, 0) is empty.
                        var size = parcel.readInt()
                        ArrayList<CarouselProgramsAdapter.ProgramModel>().apply {
                            IntRange(1, size).forEach {
                                // Each program is rebuilt through ProgramModel's own Parcelable
                                // creator, matching the writeToParcel call used when writing.
                                add(parcelableCreator<CarouselProgramsAdapter.ProgramModel>().createFromParcel(parcel))
                            }
                        }
                    } else {
                        null
                    },
                    parcel.readSerializable() as Triple<ProgramType, ProgramSubType, Program>?
                )
            }

            override fun newArray(size: Int): Array<CarouselModel?> {
                return arrayOfNulls(size)
            }
        }

    }
}
