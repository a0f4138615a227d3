/*
 * Shows a form item's choices as a radio group and uses the text of the checked button as the
 * value. bindView rebuilds one button per choice and keeps them in radioButtonList, which setValue
 * searches by text. A change of the checked button goes to onRadioChanged if one is set, or else
 * to onFormActions, and then the label error is cleared.
 */
package com.gartetra.common.form.viewholder

import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatRadioButton

import com.gartetra.common.R
import com.gartetra.common.form.listener.OnAdapterListener
import com.gartetra.common.form.model.FormItem
import com.gartetra.common.form.utils.FormItemUtils

import java.util.LinkedList

class VHFormItemRadioPicker(itemView: View) :
    VHFormItem<CharSequence, CharSequence>(itemView) {
    private val radioGroup: RadioGroup = itemView.findViewById(R.id.radio_button_item)
    private val radioButtonList = LinkedList<AppCompatRadioButton>()
    private val labelText: TextView = itemView.findViewById(R.id.label_text_item)
    var onRadioChanged: OnAdapterListener? = null

    override fun bindView(formItem: FormItem) {
        super.bindView(formItem)
        FormItemUtils.setBackgroundColor(itemView, formItem.backgroundColor)
        setTextViewStyle(formItem, labelText, formItem.placeholder)

        // The buttons of an earlier bind are removed, so a rebound row shows only this item's choices.
        radioButtonList.clear()
        radioGroup.removeAllViews()
        formItem.choices?.forEach {
            val radioButton = AppCompatRadioButton(itemView.context)
            radioButton.text = it
            radioButtonList.add(radioButton)
            radioGroup.addView(radioButton)
        }

        // Only one listener is told: onRadioChanged gets the checked RadioButton, and
        // onFormActions gets the checked view only when no onRadioChanged is set.
        radioGroup.setOnCheckedChangeListener { _, _ ->
            if (onRadioChanged != null) {
                onRadioChanged?.onRadioChanged(
                    this, formItem, radioGroup.findViewById<RadioButton>(radioGroup.checkedRadioButtonId), true
                )
            } else {
                onFormActions?.onValueChanged(
                    this, formItem, radioGroup.findViewById<View>(radioGroup.checkedRadioButtonId), true
                )
            }
            setError(null)
        }
    }

    fun setOnAdapterListener(onRadioChanged: OnAdapterListener): VHFormItemRadioPicker {
        this.onRadioChanged = onRadioChanged
        return this
    }

    override fun setError(errorMessage: CharSequence?) {
        // The error is shown on the label only, since the group has no text field of its own.
        labelText.error = errorMessage
    }

    override fun getValue(): CharSequence? {
        // An id of -1 means no button is checked, so the value is null.
        return if (radioGroup.checkedRadioButtonId != -1) {
            (radioGroup.findViewById<View>(radioGroup.checkedRadioButtonId) as RadioButton).text
        } else {
            null
        }
    }

    override fun setValue(value: CharSequence?) {
        value?.let {
            // Matches on the displayed text; the first equal choice wins, and an unknown value
            // leaves the group unchanged.
            val radioButton = radioButtonList.firstOrNull { item -> item.text == value }
            if (radioButton != null) {
                radioGroup.check(radioButton.id)
            }
        }
    }
}
