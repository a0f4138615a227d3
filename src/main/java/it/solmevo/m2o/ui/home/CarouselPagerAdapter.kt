/*
 * Drives an endless carousel pager in the same way as the list adapter: with data it reports
 * Int.MAX_VALUE pages and maps each position to a dataSet entry by modulo. There is no selection
 * state. Each page model groups several ProgramChildModel entries. createFromProgram builds those
 * entries from network Program objects.
 */
package it.solmevo.m2o.ui.home

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.gartetra.m2o.R

import it.solmevo.m2o.app.manager.getImageCarousel
import it.solmevo.m2o.network.model.Program
import it.solmevo.m2o.utils.inflate

class CarouselPagerAdapter : RecyclerView.Adapter<CarouselPagerAdapter.ProgramContainerHolder>() {
    companion object {
        const val TAG = "CarouselPagerAdapter"
    }

    var dataSet: List<ProgramContainerModel> = emptyList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProgramContainerHolder =
        ProgramContainerHolder(parent.inflate(R.layout.activity_main))

    private fun getRealItemCount() = dataSet.size

    /**
     * Returning 0 when empty keeps the modulo in onBindViewHolder from dividing by zero.
     */
    override fun getItemCount(): Int = if (dataSet.isNotEmpty()) Int.MAX_VALUE else 0

    override fun onBindViewHolder(holder: ProgramContainerHolder, position: Int) {
        // For example, with 3 pages, position 7 maps to entry 1.
        val i = position % getRealItemCount()
        val model = dataSet[position % getRealItemCount()]

    }

    class ProgramContainerHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var currentItemPosition: Int = 0
    }

    /**
     * Its items list is the kind of data that CarouselPagerChildAdapter displays.
     */
    data class ProgramContainerModel(val items: List<ProgramChildModel>)
    data class ProgramChildModel(
        val imageUrl: String?,
        val title: String?,
        val message: String?,
        val onAir: Boolean = false
    ) {

        companion object {
            /**
             * The image comes from getImageCarousel, the title from the program, and the caller's
             * description becomes message.
             */
            fun createFromProgram(program: Program, description: String? = null, onAir: Boolean = false) = ProgramChildModel(
                imageUrl = program.getImageCarousel(),
                title = program.title,
                message = description,
                onAir = onAir
            )
        }
    }
}
