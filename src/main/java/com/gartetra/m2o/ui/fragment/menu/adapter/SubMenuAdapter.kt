/*
 * Shows a nullable list of program models in the same item_menu rows as the top-level menu,
 * labelling each row with its container's title. Taps send the item and its bound position to the
 * callback. There is no on-air or series case here, and exceptions from the callback are not
 * caught.
 */
package com.gartetra.m2o.ui.fragment.menu.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.gartetra.m2o.R

import it.solmevo.m2o.ui.home.CarouselProgramsAdapter.ProgramModel

class SubMenuAdapter(
    var dataSet: MutableList<ProgramModel>?,
    val callbackItemSelected: (ProgramModel, Int) -> Unit
) : RecyclerView.Adapter<SubMenuAdapter.PlaylistViewHolder>() {

    class PlaylistViewHolder(val view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlaylistViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_menu, parent, false)
        return PlaylistViewHolder(view)
    }

    override fun onBindViewHolder(holder: PlaylistViewHolder, position: Int) {

        val item = dataSet?.get(position)

        item?.let {

            holder.view.findViewById<TextView>(R.id.textItemMenu).apply {

                // If the container or its title is null, the row shows an empty label.
                this.text = it.programContainer?.third?.title

            }

            holder.view.findViewById<ConstraintLayout>(R.id.containerItemMenu).apply {

                setOnClickListener {

                    // The position is fixed when the row is bound, and any exception thrown by the
                    // callback escapes the click handler.
                    callbackItemSelected(item, position)

                }

            }

        } ?: run {

            // When the list is null, the text is cleared so a recycled row does not keep stale
            // text.
            holder.view.findViewById<TextView>(R.id.textItemMenu).apply {
                text = null
            }

        }

    }

    override fun getItemCount(): Int {

        return dataSet?.size ?: 0

    }

}
