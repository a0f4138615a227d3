/*
 * Each item's model class picks a holder: the first subclass-supplied companion whose model class
 * matches the item supplies its layout as the view type. Companions are then asked in order to
 * build a holder for that type, and binding passes the raw item to it.
 */
package com.gartetra.recylerhelper

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import it.gartetra.recylerhelper.DefaultHolder

abstract class SimpleRecyclerAdapter: RecyclerView.Adapter<DefaultHolder<*>>() {

    var dataSet: MutableList<Any> = ArrayList()

    override fun getItemCount(): Int = dataSet.size

    abstract fun getCompanionHolders(): List<DefaultHolder.CompanionHolder<out DefaultHolder<out Any>, out Any>>

    override fun getItemViewType(position: Int): Int {
        val item = dataSet[position]
        // The first match wins, so the order of the companion list decides ties between
        // overlapping model classes.
        val holderLayout = getCompanionHolders().firstOrNull {it.getModelClass()?.isInstance(item) == true}?.getLayout()
        return holderLayout ?: -1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DefaultHolder<*> {
        var holder : DefaultHolder<*>? = null
        for(companionHolder in getCompanionHolders()) {
            holder = companionHolder.createViewHolder(parent, viewType)
            if (holder != null) {
                break
            }
        }
        // An item with no matching companion gets view type -1, and any type no companion builds
        // falls back to an empty placeholder View.
        return holder ?: DefaultHolder.Default(View(parent.context))

    }

    override fun onBindViewHolder(holder: DefaultHolder<*>, position: Int) {
        val item = dataSet[position]
        holder.bindAny(item)
    }

}
