/*
 * Binds a form item that holds no input: after the base binding it only applies the item's
 * background colour, and getValue always returns null.
 */
package com.gartetra.common.form.viewholder

import android.view.View
import com.gartetra.common.form.model.FormItem
import com.gartetra.common.form.utils.FormItemUtils

class VHFormItemView(itemView: View) : VHFormItem<String, String>(itemView) {

    override fun bindView(formItem: FormItem) {
        super.bindView(formItem)

        FormItemUtils.setBackgroundColor(itemView, formItem.backgroundColor)
    }

    override fun getValue(): String? {
        return null
    }
}
