/*
 * Finds a view holder in a form's list by submit key or by form item id, returning the first match
 * cast to whatever type the caller asks for.
 */
package com.gartetra.common.form.utils

import com.gartetra.common.form.viewholder.VHFormItem

object FormFinder {

    @JvmStatic
    fun <T> getViewHolderFromSubmitKey(formItemList: List<VHFormItem<*, *>>, submitKey: String?): T? {
        // Holders without a key are dropped first, so a null submitKey returns null.
        return formItemList.filter { it.submitKey != null }.firstOrNull { it.submitKey == submitKey } as T?
    }

    @JvmStatic
    fun <T> getVisibleViewHolderFromSubmitKey(formItemList: List<VHFormItem<*, *>>, submitKey: String?): T? {
        // Hidden holders are skipped, so a later visible holder with the same key can be returned.
        return formItemList.filter { it.submitKey != null }
                .filter { it.isVisible }
                .firstOrNull { it.submitKey == submitKey } as T?
    }

    @JvmStatic
    fun <T> getViewHolderFromId(formItemList: List<VHFormItem<*, *>>, id: String?): T? {
        return formItemList.filter { it.formItem != null }
                .filter { it.formItem?.id != null }
                .firstOrNull { it.formItem?.id == id } as T?
    }
}
