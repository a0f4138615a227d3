package com.gartetra.common.form.utils

import android.util.Log
import android.widget.RadioButton

import com.gartetra.common.form.model.FormItem
import com.gartetra.common.form.viewholder.VHFormItem
import com.gartetra.common.form.viewholder.VHFormItemRadio

object FormActions {

    private const val TAG = "FormActions"

    @JvmStatic
    fun setRadioChanged(formItem: FormItem, radioButton: RadioButton, viewHolders: List<VHFormItem<*, *>>?) {

        // Unchecks every other radio view holder whose item is in the same group as formItem, so
        // only the tapped item stays checked in that group.
        viewHolders?.filterIsInstance<VHFormItemRadio>()
                ?.filter { it.formItem?.id != formItem.id }
                ?.filter { it.formItem?.group == formItem.group }
                ?.forEach {
                    it.radioButton.isChecked = false
                    Log.d(TAG, it.formItem?.id)
                }
    }

    /**
     * Evaluates if the given item inside formItems is visible according to its condition
     * @param vhFormItem The item
     * @param formItems List of items
     * @return True if visible
     */
    @JvmStatic
    fun isVisible(vhFormItem: VHFormItem<*, *>, formItems: List<VHFormItem<*, *>>) : Boolean {

        // Items without a condition, or whose condition cannot be resolved, stay visible.
        var isVisible = true

        if (vhFormItem.formItem?.hasChoicesConditions() == true) {

            var conditionString: String? = vhFormItem.formItem?.choicesCondition

            var isNegatedCondition = false

            // A trailing "!" negates the condition. For example, "terms.isChecked!" is evaluated
            // as "terms.isChecked", and the result is inverted.
            if (conditionString?.endsWith("!") == true) {
                isNegatedCondition = true
                conditionString = conditionString.substring(0, conditionString.length - 1)
            }

            if (conditionString != null) {

                // Parse condition
                val conditionParts = conditionString.split("\\.".toRegex())
                    .dropLastWhile { it.isEmpty() }
                    .toTypedArray()

                // First the id of the parent item, then the name of the method to invoke
                val (parentID, methodToInvoke) = conditionParts.getOrNull(0) to conditionParts.getOrNull(1)

                // Both parts are required, and any further dot-separated parts are ignored. For
                // example, "terms.isChecked" gives parent "terms" and method "isChecked".
                if (parentID != null && methodToInvoke != null) {

                    // Search for this parent object through its id
                    val parentItem = searchById(formItems, parentID)

                    // An unknown parent id leaves the item visible.
                    if (parentItem != null) {

                        // Invoke the method to determine if it is chosen
                        isVisible =
                            if (isNegatedCondition) !invokeMethod(parentItem, methodToInvoke)
                            else invokeMethod(parentItem, methodToInvoke)
                    }
                }
            }
        }

        return isVisible
    }

    /**
     * Gets a viewHolder from the id of its form item
     * @param itemList The items to search in
     * @param id The form item id
     * @return The Viewholder if found
     */
    @JvmStatic
    private fun searchById(itemList: List<VHFormItem<*, *>>, id: String): VHFormItem<*, *>? {
        return itemList.firstOrNull { it.formItem?.id == id }
    }

    /**
     * Invokes a method and returns the result
     * @param viewHolder Contains the method
     * @param methodName Name of the method
     * @return Result of invoked method
     */
    @JvmStatic
    private fun invokeMethod(viewHolder: Any, methodName: String): Boolean {

        try {
            // The name must match a public no-argument method returning Boolean. Any lookup,
            // invocation or cast failure yields false, so a negated condition then makes the item
            // visible.
            return viewHolder.javaClass.getMethod(methodName).invoke(viewHolder) as Boolean
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }

    }
}
