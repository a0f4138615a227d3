/*
 * Shows a form item's value as read-only label text, with optional padding on each side and
 * tappable links. It holds no input, so getValue returns null.
 */
package com.gartetra.common.form.viewholder

import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView
import com.gartetra.common.R
import com.gartetra.common.form.model.FormItem
import com.gartetra.common.form.utils.FormItemUtils
import com.gartetra.common.utils.SizeConverter

class VHFormItemTextStatic(itemView: View) : VHFormItem<String, String>(itemView) {

    var labelText: TextView = itemView.findViewById(R.id.label_text_item)
        internal set

    override fun bindView(formItem: FormItem) {
        super.bindView(formItem)

        setTextViewStyle(formItem, labelText, formItem.value)

        FormItemUtils.setBackgroundColor(itemView, formItem.backgroundColor)

        if (formItem.padding != null) {
            labelText.setPadding(
                getPaddingAt(0),
                getPaddingAt(1),
                getPaddingAt(2),
                getPaddingAt(3)
            )
        }
        // LinkMovementMethod lets link spans in the label respond to taps.
        labelText.movementMethod = LinkMovementMethod.getInstance()
    }

    // Padding entry converted from dp to pixels, or -1 when it is missing
    private fun getPaddingAt(position: Int): Int {
        val padding = if (formItem != null) formItem!!.padding else null
        // Indexes 0 to 3 follow setPadding's order of left, top, right and bottom, and toInt
        // truncates the converted float.
        return if (padding != null && padding[position] != null) SizeConverter.convertDpToPixel(
            padding[position]!!.toFloat(),
            labelText.context
        ).toInt() else -1
    }

    override fun getValue(): String? {
        return null
    }

    override fun setValue(value: String?) {
        // A null value fails the cast and throws.
        FormItemUtils.setText(labelText, value as String)
    }
}
