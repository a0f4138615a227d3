/*
 * Shows a nullable list of carousel models as rows from item_menu, each with a label and a tap
 * handler that passes the item and its position to the callback. The label is chosen in order:
 * items that are on air show the on-air string, SERIES subtypes show the series title, and every
 * other item shows its container's title. A null list gives no rows.
 */
package com.gartetra.m2o.ui.fragment.menu.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.gartetra.m2o.R
import com.gartetra.m2o.app.manager

import it.solmevo.m2o.app.manager.model.ProgramSubType
import it.solmevo.m2o.ui.home.CarouselListAdapter.CarouselModel

class MenuAdapter(
    var dataSet: MutableList<CarouselModel>?,
    val callbackItemSelected: (CarouselModel, Int) -> Unit
) : RecyclerView.Adapter<MenuAdapter.PlaylistViewHolder>() {

    class PlaylistViewHolder(val view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlaylistViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_menu, parent, false)
        return PlaylistViewHolder(view)
    }

    override fun onBindViewHolder(holder: PlaylistViewHolder, position: Int) {

        val item = dataSet?.get(position)

        item?.let {

            holder.view.findViewById<TextView>(R.id.textItemMenu).apply {

                // The on-air check comes first, so a live SERIES item still shows the on-air
                // label.
                this.text = if (it.onAir) {

                    context.getString(R.string.on_air)

                } else {
                    when (it.programContainer?.second) {

                        ProgramSubType.SERIES -> {

                            // The series title comes from the shared home response, and the
                            // bundled string is used when any link in that chain is null.
                            manager?.homeScreenResponse?.homeResponse?.data?.seriesTitle ?: context.getString(R.string.series)

                        }

                        else -> {

                            // If the container or its title is null, the label is blank.
                            it.programContainer?.third?.title

                        }

                    }
                }

            }

            holder.view.findViewById<ConstraintLayout>(R.id.containerItemMenu).apply {

                setOnClickListener {

                    try {

                        // The position is the one captured at bind time, and any exception from
                        // the callback is printed and swallowed, so the click does not pass it on.
                        callbackItemSelected(item, position)

                    } catch (ex: Exception) {

                        ex.printStackTrace()

                    }

                }

            }

        } ?: run {

            // Clearing the text stops a recycled holder from showing an earlier row's label.
            holder.view.findViewById<TextView>(R.id.textItemMenu).apply {
                text = null
            }

        }

    }

    override fun getItemCount(): Int {

        return dataSet?.size ?: 0

    }

}
