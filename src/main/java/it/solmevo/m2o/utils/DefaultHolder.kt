/*
 * Base view holder that binds one model type, with a companion-side pair of model class and layout
 * id.
 */
package it.solmevo.m2o.utils

import android.view.View
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

abstract class DefaultHolder<T : Any>(itemView: View) : RecyclerView.ViewHolder(itemView) {

    abstract class CompanionHolder<T : Any> {
        abstract val modelClass: Class<T>
        @get:LayoutRes
        abstract val layout: Int
    }

    fun bindAny(item: Any) {
        // T is erased, so this cast is not checked here.
        @Suppress("UNCHECKED_CAST")
        bindView(item as T)
    }

    abstract fun bindView(item: T)
}
