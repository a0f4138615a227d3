/*
 * Binds a boolean form item to a single radio button whose checked state is the value. Each change
 * of that state, by the user or by setValue after bind, is passed to the listener set with
 * setOnAdapterListener and clears the error.
 */
package com.gartetra.common.form.viewholder

import android.view.View
import android.widget.RadioButton

import com.gartetra.common.R
import com.gartetra.common.form.listener.OnAdapterListener
import com.gartetra.common.form.model.FormItem
import com.gartetra.common.form.utils.FormItemUtils

class VHFormItemRadio(itemView: View) : VHFormItem<Boolean, Boolean>(itemView) {

    val radioButton: RadioButton = itemView.findViewById(R.id.radio_button_item)
    protected var onRadioChanged: OnAdapterListener? = null

    val isChecked: Boolean
        get() {
            return radioButton.isChecked
        }

    override fun bindView(formItem: FormItem) {
        super.bindView(formItem)
        setTextViewStyle(formItem, radioButton, formItem.placeholder)
        FormItemUtils.setBackgroundColor(itemView, formItem.backgroundColor)
        radioButton.linksClickable = true
        // Set on every bind, so a recycled row reports against the FormItem it now shows.
        radioButton.setOnCheckedChangeListener { _, isChecked ->
            onRadioChanged?.onRadioChanged(this, formItem, radioButton, isChecked)
            setError(null)
        }
    }

    override fun getValue(): Boolean {
        return radioButton.isChecked
    }

    override fun setValue(value: Boolean?) {
        // A null value leaves the current checked state as it is.
        value?.let { radioButton.isChecked = value }
    }

    override fun setError(errorMessage: CharSequence?) {
        super.setError(errorMessage)
        radioButton.error = errorMessage
    }

    /**
     * Returns this so the call can be chained after construction.
     */
    fun setOnAdapterListener(onRadioChanged: OnAdapterListener): VHFormItemRadio {
        this.onRadioChanged = onRadioChanged
        return this
    }
}
