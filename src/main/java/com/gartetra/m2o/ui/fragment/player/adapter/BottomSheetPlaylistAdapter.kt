/*
 * Shows playlist items as RecyclerView rows with title, artist and a circular cover, and sets no
 * click handling. A null list gives zero rows.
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

import it.solmevo.m2o.network.model.items.PlayListItem

class BottomSheetPlaylistAdapter(var dataSet: List<PlayListItem>?) :
    RecyclerView.Adapter<BottomSheetPlaylistAdapter.PlaylistViewHolder>() {

    class PlaylistViewHolder(val view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlaylistViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_playlist, parent, false)
        return PlaylistViewHolder(v)
    }

    override fun onBindViewHolder(holder: PlaylistViewHolder, position: Int) {
        val item = dataSet?.get(position)
        item?.let {
            holder.view.findViewById<TextView>(R.id.textItemPlaylistTitle).text = it.title
            holder.view.findViewById<TextView>(R.id.textItemPlaylistSubTitle).text = it.artist
            val image = holder.view.findViewById<ImageView>(R.id.imageItemPlaylist)
            // The cover URL is passed as is, with no fallback image when it is missing.
            image.loadCircleImage(it.coverUrl)
        } ?: run {
            holder.view.findViewById<TextView>(R.id.textItemPlaylistTitle).text = null
            holder.view.findViewById<TextView>(R.id.textItemPlaylistSubTitle).text = null
        }
    }

    override fun getItemCount(): Int = dataSet?.count() ?: 0

}
