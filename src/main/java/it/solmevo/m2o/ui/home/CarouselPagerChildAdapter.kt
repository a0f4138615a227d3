/*
 * Lists ProgramChildModel entries as a plain finite list with one row per entry. This is the inner
 * list for a page of CarouselPagerAdapter.
 */
package it.solmevo.m2o.ui.home

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.gartetra.m2o.R

import it.solmevo.m2o.utils.inflate

class CarouselPagerChildAdapter : RecyclerView.Adapter<CarouselPagerChildAdapter.ProgramChildContainerHolder>() {

    var dataSet: List<CarouselPagerAdapter.ProgramChildModel> = emptyList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProgramChildContainerHolder =
        ProgramChildContainerHolder(parent.inflate(R.layout.activity_main))

    /**
     * Unlike the outer pager, the count is finite, so each position indexes dataSet directly.
     */
    override fun getItemCount(): Int = dataSet.size

    override fun onBindViewHolder(holder: ProgramChildContainerHolder, position: Int) {
        val model = dataSet[position]
    }

    class ProgramChildContainerHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
