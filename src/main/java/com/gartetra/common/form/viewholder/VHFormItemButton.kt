/*
 * Row holding a single submit-style button whose label comes from the item's value; taps are
 * passed to an OnAdapterListener together with this holder, the item and the button.
 */
package com.gartetra.common.form.viewholder

import android.view.View
import android.widget.Button
import com.gartetra.common.R
import com.gartetra.common.form.listener.OnAdapterListener
import com.gartetra.common.form.model.FormItem
import com.gartetra.common.form.utils.FormItemUtils

class VHFormItemButton(itemView: View) : VHFormItem<Any?, Any?>(itemView) {
    var button: Button = itemView.findViewById(R.id.btnSubmit)
        internal set
    private var onAdapterListener: OnAdapterListener? = null

    override fun bindView(formItem: FormItem) {
        super.bindView(formItem)
        setTextViewStyle(formItem, button, formItem.getValue())
        FormItemUtils.setBackgroundColor(itemView, formItem.getBackgroundColor())
        // The listener is read on each tap, so setOnAdapterListener may be called before or after
        // binding.
        button.setOnClickListener { view: View? ->
            onAdapterListener?.onButtonClick(this@VHFormItemButton, formItem, button)
        }
    }

    fun setOnAdapterListener(onAdapterListener: OnAdapterListener): VHFormItemButton {
        this.onAdapterListener = onAdapterListener
        return this
    }

    /**
     * A button row contributes no value.
     */
    override fun getValue(): Any? {
        return null
    }
}
