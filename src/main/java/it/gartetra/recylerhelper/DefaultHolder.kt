/*
 * Base view holder that binds one typed item, plus a factory keyed by layout id; bindAny casts
 * without checking, so a wrong item type fails inside bindView.
 */
package it.gartetra.recylerhelper

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import it.solmevo.m2o.utils.inflate

abstract class DefaultHolder<T>(item: View) : RecyclerView.ViewHolder(item) {

    abstract fun bindView(item : T)
    fun bindAny(item : Any) = bindView(item as T)
    class Default(item: View) : DefaultHolder<Any>(item){
        override fun bindView(item : Any){

        }
    }

    abstract class CompanionHolder<C:DefaultHolder<T>, T>{

        abstract fun getLayout(): Int
        abstract fun getModelClass(): Class<T>?
        internal abstract fun createViewHolder(layout: View): C

        fun createViewHolder(parent: ViewGroup, viewType: Int): C? {
            // The layout id doubles as the view type; a mismatch returns null so callers can try
            // another companion.
            return if(viewType == getLayout()){
                createViewHolder(parent.inflate(getLayout(), false))
            }else{
                null
            }
        }
    }
}
