/*
 * Ties each form item type to the string tag that names it, a numeric index, a layout resource and
 * the view holder class that shows it. Companion lookups go from a tag or an index back to the
 * constant, returning null when nothing matches. getIndex chains the tag lookup to the index and
 * returns -1 for unknown tags.
 */
package com.gartetra.common.form.utils

import android.util.Log

import com.gartetra.common.R
import com.gartetra.common.form.viewholder.VHFormItem
import com.gartetra.common.form.viewholder.VHFormItemButton
import com.gartetra.common.form.viewholder.VHFormItemDatePicker
import com.gartetra.common.form.viewholder.VHFormItemPicker
import com.gartetra.common.form.viewholder.VHFormItemPickerLabel
import com.gartetra.common.form.viewholder.VHFormItemRadio
import com.gartetra.common.form.viewholder.VHFormItemRadioPicker
import com.gartetra.common.form.viewholder.VHFormItemSwitch
import com.gartetra.common.form.viewholder.VHFormItemTextField
import com.gartetra.common.form.viewholder.VHFormItemTextStatic
import com.gartetra.common.form.viewholder.VHFormItemView

/**
 * Indexes are set by hand from 0 to 9 in declaration order, matching the ordinals; the index
 * lookups rely on each being unique.
 */
enum class FormType private constructor(private val index: Int, val value: String, val layout: Int, val viewHolderClass: Class<out VHFormItem<*, *>>) {

    TEXT_FIELD(0, "text_field", R.layout.form_item_text_field, VHFormItemTextField::class.java),
    TEXT_STATIC(1, "static", R.layout.form_item_text_static, VHFormItemTextStatic::class.java),
    DIVIDER_VIEW(2, "separator", R.layout.form_item_divider, VHFormItemView::class.java),
    RADIO(3, "radio", R.layout.form_item_radio, VHFormItemRadio::class.java),
    PICKER(4, "picker", R.layout.form_item_picker, VHFormItemPicker::class.java),
    DATE_PICKER(5, "date_picker", R.layout.form_item_datepicker, VHFormItemDatePicker::class.java),
    RADIO_PICKER(6, "radio_picker", R.layout.form_item_radio_picker, VHFormItemRadioPicker::class.java),
    PICKER_LABEL(7, "picker_label", R.layout.form_item_picker_label, VHFormItemPickerLabel::class.java),
    SWITCH_PICKER(8, "switch_picker", R.layout.form_item_switch, VHFormItemSwitch::class.java),
    BUTTON(9, "button", R.layout.form_item_submit, VHFormItemButton::class.java);

    companion object {
        private const val TAG = "FormType"

        fun isValue(type: String, formType: FormType): Boolean {
            // Exact match, so case matters: "Radio" does not match RADIO.
            return type == formType.value
        }

        fun getType(type: String): FormType? {
            // Linear scan returning the first match, so a duplicated tag would resolve to the
            // earlier constant.
            for (formType in values()) {
                if (formType.value == type) {
                    return formType
                }
            }

            return null
        }

        /**
         * getType(7) gives PICKER_LABEL; 10 or -1 give null.
         */
        fun getType(type: Int): FormType? {
            for (formType in values()) {
                if (formType.index == type) {
                    return formType
                }
            }

            return null
        }

        /**
         * "picker" gives 4; an unknown tag is logged and gives -1, which getType(Int) maps back to
         * null.
         */
        fun getIndex(value: String): Int {
            return getType(value)?.index
                    ?: run {
                        Log.e(TAG, "FormType not found $value")
                        -1
                    }
        }
    }
}
