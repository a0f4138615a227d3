/*
 * RecyclerView adapter that renders a list of FormItem rows, choosing each row's view holder class
 * and layout from its FormType and creating the holder by reflection. Holders report radio,
 * button, value and submit events back to this adapter, which forwards them to the optional
 * onAdapterListener and onFormActions. The separate vhFormItems list is shared by radio-group
 * updates and validation prompts. It stays null until clearViewHolders runs and is filled only
 * through addViewHolder, so callers must call these two before holder events arrive.
 */
package com.gartetra.common.form.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RadioButton

import androidx.recyclerview.widget.RecyclerView

import com.gartetra.common.form.listener.OnAdapterListener
import com.gartetra.common.form.listener.OnFormActions
import com.gartetra.common.form.model.FormItem
import com.gartetra.common.form.utils.FormActions
import com.gartetra.common.form.utils.FormType
import com.gartetra.common.form.validator.FormValidator
import com.gartetra.common.form.viewholder.VHFormItem
import com.gartetra.common.form.viewholder.VHFormItemButton
import com.gartetra.common.form.viewholder.VHFormItemRadio
import com.gartetra.common.form.viewholder.VHFormItemRadioPicker
import com.gartetra.common.form.viewholder.VHFormItemSwitch

import java.util.HashMap
import java.util.LinkedList

class FormAdapter : RecyclerView.Adapter<VHFormItem<*,*>>() ,
    OnAdapterListener , OnFormActions {

    companion object {
        private const val TAG = "FormAdapter"
    }

    /**
     * Null until setFormItems is called; until then getItemCount reports 0, and getItem would
     * throw.
     */
    private var formItems: List<FormItem>? = null
    var onFormActions: OnFormActions? = null
    private var onAdapterListener: OnAdapterListener? = null
    /**
     * Not filled by onCreateViewHolder; only the holders passed to addViewHolder take part in
     * radio-group handling and validation.
     */
    private var vhFormItems: MutableList<VHFormItem<*,*>>? = null
    private var textColor: Int? = null
    /**
     * Kept as the raw string and passed unchanged to FormValidator.
     */
    private var errorColor: String? = null

    fun getViewHolders(): List<VHFormItem<*,*>>? {
        return vhFormItems
    }

    /**
     * viewType is the FormType index from getItemViewType, and the holder class must have a
     * constructor that takes a single View. An unknown type or a failed construction is printed
     * and leaves the holder null, so the non-null assertion at the return then throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VHFormItem<Any?,*> {
        var viewHolderForm: VHFormItem<Any?, *>? = null
        try {
            val formType = FormType.getType(viewType)
            if (formType != null) {
                val constructor = formType.viewHolderClass.getConstructor(View::class.java)
                viewHolderForm = constructor.newInstance(getView(parent, formType.layout)) as VHFormItem<Any?, *>
                if (textColor != null) {
                    viewHolderForm.setTextColor(textColor!!)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // For radio, button and picker holders the listener is set inside the condition itself,
        // and for switch holders in the branch body. Each way, this adapter receives their events.
        if (viewHolderForm is VHFormItemRadio && viewHolderForm.setOnAdapterListener(
                this
            ) != null) {
        } else if (viewHolderForm is VHFormItemButton && viewHolderForm.setOnAdapterListener(
                this
            ) != null) {
        } else if (viewHolderForm is VHFormItemRadioPicker && viewHolderForm.setOnAdapterListener(
                this
            ) != null) {
        } else if (viewHolderForm is VHFormItemSwitch) {
            viewHolderForm.setOnAdapterListener(this)
        }
        return viewHolderForm!!
    }

    private fun getView(parent: ViewGroup, layoutResource: Int): View {
        return LayoutInflater
            .from(parent.context)
            .inflate(layoutResource, parent, false)
    }

    /**
     * The item is stored on the holder before it is bound, and this adapter becomes its
     * form-actions target, so value changes reach onValueChanged below.
     */
    override fun onBindViewHolder(holder: VHFormItem<*,*>, position: Int) {
        val formItem = getItem(position)
        holder.setFormItem(formItem)
        holder.bindView(formItem)
        holder.setOnFormActions(this)
    }

    override fun getItemCount(): Int {
        return if (formItems == null) 0 else formItems!!.size
    }

    fun getItem(position: Int): FormItem {
        return formItems!![position]
    }

    fun setFormItems(formItems: List<FormItem>) {
        this.formItems = formItems
    }

    /**
     * Requires clearViewHolders to have run first, because the list starts as null.
     */
    fun addViewHolder(viewHolderForm: VHFormItem<*,*>) {
        vhFormItems!!.add(viewHolderForm)
    }

    /**
     * Replaces any earlier list instead of emptying it, which drops every holder registered
     * before.
     */
    fun clearViewHolders() {
        vhFormItems = LinkedList<VHFormItem<*,*>>()
    }

    override fun getItemViewType(position: Int): Int {
        val formItem = getItem(position)
        val formType = formItem.type
        // Items without a type get -1, and onCreateViewHolder then receives -1 as the view type.
        return if (formType != null) FormType.getIndex(formType) else -1
    }

    /**
     * Null keeps the current color. Otherwise the string is parsed once here, and Color.parseColor
     * throws on text it cannot read.
     */
    fun setTextColor(textColor: String?) {
        if (textColor != null) {
            this.textColor = Color.parseColor(textColor)
        }
    }

    fun setErrorColor(errorColor: String?) {
        this.errorColor = errorColor
    }

    /*******************************************************************************************
     * Form actions
     */
    override fun onRadioChanged(viewHolder: VHFormItem<*,*>?, formItem: FormItem?,
                                radioButton: RadioButton?, isChecked: Boolean) {
        // Only a check updates the radio group, through FormActions with the registered holders.
        // Both checks and unchecks are forwarded, and a check requires non-null formItem and
        // radioButton.
        if (isChecked) {
            FormActions.setRadioChanged(formItem!!, radioButton!!, vhFormItems)
        }
        if (onAdapterListener != null) {
            onAdapterListener!!.onRadioChanged(viewHolder, formItem, radioButton, isChecked)
        }
    }

    override fun onButtonClick(viewHolder: VHFormItem<*,*>?, formItem: FormItem?, button: Button?) {
        if (onAdapterListener != null) {
            onAdapterListener!!.onButtonClick(viewHolder, formItem, button)
        }
    }

    fun setOnAdapterListener(onAdapterListener: OnAdapterListener) {
        this.onAdapterListener = onAdapterListener
    }

    override fun onActionPerformed(type: String?, submitKey: String?) {
        if (onFormActions != null) {
            onFormActions!!.onActionPerformed(type, submitKey)
        }
    }
    /**
     * Forwards the change first, then runs the validation prompt only for instant values, using
     * the registered holders and the error color.
     */
    override fun <T> onValueChanged(viewHolder: VHFormItem<*, *>?, formItem: FormItem?, value: T, instantValue: Boolean) {
        if (onFormActions != null) {
            onFormActions!!.onValueChanged(viewHolder, formItem, value, instantValue)
        }
        if (instantValue) FormValidator.validationPrompt(
            vhFormItems,
            viewHolder,
            formItem,
            errorColor
        )
    }

    override fun onSubmitClick(params: HashMap<String, Any>?) {
        if (onFormActions != null) {
            onFormActions!!.onSubmitClick(params)
        }
    }
}
