/*
 * Shows one program's episodes as RecyclerView rows, each with a title and a circular image, and
 * passes a tapped episode and its position to the callback. The list may be null, which the
 * adapter treats as empty.
 */
package com.gartetra.m2o.ui.fragment.player.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.gartetra.m2o.R
import com.gartetra.m2o.app.loadCircleImage

import it.solmevo.m2o.app.manager.getImagePager
import it.solmevo.m2o.network.model.Audio
import it.solmevo.m2o.network.model.Program

class BottomSheetEpisodesAdapter(
    val program: Program,
    var dataSet: List<Audio>?,
    private val callbackSelected: ((Audio, Int) -> Unit)
) : RecyclerView.Adapter<BottomSheetEpisodesAdapter.PlaylistViewHolder>() {

    class PlaylistViewHolder(val view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlaylistViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_episodes, parent, false)
        return PlaylistViewHolder(v)
    }

    override fun onBindViewHolder(holder: PlaylistViewHolder, position: Int) {
        // With a null list, getItemCount returns 0, so this null branch is normally not bound; the
        // else branch below also covers a null entry.
        val item = dataSet?.get(position)
        item?.let {
            holder.view.findViewById<TextView>(R.id.textItemPlaylistTitle).text = it.title
            // An episode image that is null or empty falls back to the program's pager image, so
            // every bound row gets some image.
            val image = holder.view.findViewById<ImageView>(R.id.imageItemPlaylist)
            // Fall back to the program image when the episode has none
            image.loadCircleImage(it.featuredImage.takeIf { it.isNullOrEmpty().not() } ?: program.getImagePager())

            holder.view.setOnClickListener {
                // Passes the position captured when this row was bound, not one looked up at click
                // time.
                callbackSelected.invoke(item, position)
            }
        } ?: run {
            // Clears the title so a recycled row does not show the previous episode's text; the
            // image is left as it was.
            holder.view.findViewById<TextView>(R.id.textItemPlaylistTitle).text = null
        }
    }

    override fun getItemCount(): Int = dataSet?.count() ?: 0

}
