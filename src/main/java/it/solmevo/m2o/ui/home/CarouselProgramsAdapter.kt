/*
 * A RecyclerView adapter that shows one row per ProgramModel in dataSet, so the item count follows
 * that list's size. Each holder is inflated from a layout, and binding looks up the model at the
 * bound position. ProgramModel pairs an id and an optional image URL with an optional program
 * triple, and can be parceled.
 */
package it.solmevo.m2o.ui.home

import android.os.Parcelable
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.gartetra.m2o.R

import it.solmevo.m2o.app.manager.model.ProgramSubType
import it.solmevo.m2o.app.manager.model.ProgramType
import it.solmevo.m2o.network.model.Program
import it.solmevo.m2o.utils.inflate

import kotlinx.parcelize.Parcelize

class CarouselProgramsAdapter(private val onItemClicked: ((carouselTitle: String, currentProgramItem: Triple<ProgramType, ProgramSubType, Program>, position: Int) -> Unit)) :
    RecyclerView.Adapter<CarouselProgramsAdapter.ProgramHolder>() {

    companion object {
        const val TYPE = "CarouselEpisodes"
    }

    var selectedItemPosition: Int = 0
    /**
     * The list is replaced as a whole. This plain property does not notify the adapter, so the
     * RecyclerView only refreshes after a notify call.
     */
    var dataSet: List<ProgramModel> = emptyList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProgramHolder =
        ProgramHolder(parent.inflate(R.layout.activity_main))

    override fun getItemCount(): Int = dataSet.size

    override fun onBindViewHolder(holder: ProgramHolder, position: Int) {
        val current = dataSet[position]
    }

    class ProgramHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    @Parcelize
    data class ProgramModel(
        val id: Int,
        val imageUrl: String?,
        val programContainer: Triple<ProgramType, ProgramSubType, Program>? = null
    ) : Parcelable
}
