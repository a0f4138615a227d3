/*
 * Binds a boolean form item to a checkbox whose checked state is the value, beside a label that
 * may also carry the item's text. The whole row and the label both toggle the checkbox. Every
 * change of the checked state is passed on and clears the label error. It goes to onRadioChanged
 * when one is set, or else to onFormActions together with the new state.
 */
package com.gartetra.common.form.viewholder

import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.CheckBox
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.gartetra.common.R
import com.gartetra.common.form.listener.OnAdapterListener
import com.gartetra.common.form.model.FormItem
import com.gartetra.common.form.utils.FormItemUtils
import com.gartetra.common.form.utils.FormUtils

open class VHFormItemSwitch(itemView: View) :
    VHFormItem<Boolean, Boolean>(itemView) {

    var checkbox: CheckBox = itemView.findViewById(R.id.switch_button_item)
        protected set
    private val labelText: TextView = itemView.findViewById(R.id.label_text_item)
    protected var onRadioChanged: OnAdapterListener? = null

    val isChecked: Boolean
        get() {
            return checkbox.isChecked
        }

    override fun bindView(formItem: FormItem) {
        super.bindView(formItem)
        // When the label is hidden, the item's text and style go on the checkbox instead, so the
        // row still shows its text.
        if (labelText.visibility != View.GONE) {
            setTextViewStyle(formItem, labelText, formItem.placeholder)
        } else {
            setTextViewStyle(formItem, checkbox, formItem.placeholder)
        }
        FormItemUtils.setBackgroundColor(itemView, formItem.backgroundColor)

        // The item's button name is resolved to a drawable resource and drawn at the end side of
        // the checkbox.
        formItem.button?.let {
            val resourceId = FormUtils.getResourceId(itemView.context, it)
            val drawable = ContextCompat.getDrawable(itemView.context, resourceId)
            checkbox.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
        }
        labelText.linksClickable = true
        // Lets links in the label text respond to taps.
        labelText.movementMethod = LinkMovementMethod.getInstance()
        checkbox.setOnCheckedChangeListener { _, isChecked ->
            if (onRadioChanged != null) {
                // No view is passed here, only the new checked state.
                onRadioChanged?.onRadioChanged(
                    this,
                    formItem,
                    null,
                    isChecked
                )
            } else onFormActions?.onValueChanged(
                this,
                formItem,
                isChecked,
                true
            )
            labelText.error = null
        }
        itemView.setOnClickListener {
            // Toggling fires the checked listener above, so a row tap is reported like a direct
            // tap on the checkbox.
            checkbox.isChecked = !checkbox.isChecked
        }
        labelText.setOnClickListener {
            // Shows the row's pressed look for 250 ms, then routes the label tap to the row so it
            // toggles the checkbox too.
            itemView.isPressed = true
            itemView.postDelayed({
                    itemView.isPressed = false
                }, 250)
            itemView.performClick()
        }
    }

    override fun getValue(): Boolean {
        return checkbox.isChecked
    }

    /**
     * Final so subclasses cannot change it. Setting the checked state also fires the listener when
     * the state changes, and a null value leaves the checkbox as it is.
     */
    final override fun setValue(value: Boolean?) {
        if (value != null) {
            checkbox.isChecked = value
            labelText.error = null
        }
    }

    override fun setError(errorMessage: CharSequence?) {
        super.setError(errorMessage)
        labelText.error = errorMessage
    }

    fun setOnAdapterListener(onRadioChanged: OnAdapterListener): VHFormItemSwitch {
        this.onRadioChanged = onRadioChanged
        return this
    }
}
