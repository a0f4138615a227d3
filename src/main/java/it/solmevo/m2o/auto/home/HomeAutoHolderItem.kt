/*
 * Binds one list row to a Model. The companion object gives the CompanionHolder base this row's
 * layout, its model class and a factory for new holders. bindView puts the model's title, circular
 * cover image, on-air badge and disclosure icon into the row, and routes clicks on the row to the
 * model's callback.
 */
package it.solmevo.m2o.auto.home

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.gartetra.m2o.R
import com.gartetra.m2o.app.loadCircleImage

import it.solmevo.m2o.utils.showHide
import it.gartetra.recylerhelper.DefaultHolder

class HomeAutoHolderItem(itemView: View) : DefaultHolder<HomeAutoHolderItem.Model>(itemView) {

    companion object : CompanionHolder<HomeAutoHolderItem, Model>() {

        override fun getLayout(): Int {
            return R.layout.view_auto_home_item
        }

        override fun getModelClass(): Class<Model> {
            return Model::class.java
        }

        override fun createViewHolder(layout: View): HomeAutoHolderItem {
            return HomeAutoHolderItem(layout)
        }
    }


    data class Model(
        val title: String?,
        val imageUrl: String?,
        val onAir: Boolean = false,
        val disclosure: Boolean = false,
        val onItemClicked: () -> Unit
    )


    override fun bindView(item: Model) {


        itemView.findViewById<TextView>(R.id.txtTitle).text = item.title

        itemView.findViewById<ImageView>(R.id.imgCover).apply {

            loadCircleImage(item.imageUrl)
        }

        itemView.findViewById<ImageView>(R.id.imgOnAir).apply {

            showHide(!item.onAir)
        }

        itemView.findViewById<ImageView>(R.id.disclosure).apply {

            showHide(!item.disclosure)
        }

        /**
         * The listener is set again on every bind, so a reused row calls the callback of the model
         * it now shows.
         */
        itemView.setOnClickListener {

            item.onItemClicked()
        }
    }


}
