/*
 * Row that lets the user choose one string from a spinner whose list is supplied after binding.
 * bindView resets the row to an empty, disabled list. setValue with a List loads the choices and
 * enables the row, while setValue with a String or Int selects a matching entry. The item's
 * placeholder is appended as the last entry, and a selection at the position equal to the
 * adapter's count is treated as no choice, both in getValue and in the change callback sent to
 * onFormActions.
 */
package com.gartetra.common.form.viewholder

import android.view.View
import android.widget.AdapterView
import android.widget.ProgressBar
import android.widget.Spinner
import com.gartetra.common.R
import com.gartetra.common.form.adapter.FormPickerAdapter
import com.gartetra.common.form.model.FormItem
import com.gartetra.common.form.utils.FormItemUtils
import java.util.LinkedList

class VHFormItemPicker(itemView: View) : VHFormItem<Any?, String?>(itemView), AdapterView.OnItemSelectedListener {
    var spinner: Spinner
    private val arrayAdapter: FormPickerAdapter<String?>
    var progressBar: ProgressBar

    init {
        spinner = itemView.findViewById(R.id.spinner_item)
        progressBar = itemView.findViewById(R.id.progressBar)
        arrayAdapter = FormPickerAdapter<String?>(itemView.context, R.layout.form_item_picker_item)
    }

    val selectedPosition: Int
        get() = spinner.selectedItemPosition

    override fun bindView(formItem: FormItem) {
        super.bindView(formItem)
        FormItemUtils.setBackgroundColor(itemView, formItem.getBackgroundColor())
        // Each bind clears earlier choices, so the list has to be passed again through setValue
        // after binding.
        setAdapter(LinkedList<String?>())
        setEnabled(false)
        progressBar.visibility = View.GONE
    }


    override fun getValue(): String? {
        // Null when the adapter holds at most one entry, such as only the placeholder, or when the
        // selected position equals the count.
        return if ((arrayAdapter.count > 1 && arrayAdapter.count != spinner.selectedItemPosition)) arrayAdapter.getItem(
            spinner.selectedItemPosition
        ) else null
    }

    override fun setValue(value: Any?) {
        if (value != null) {
            if (value is String || value is Int) {
                val position = getItemPosition(value)
                if (position != -1) {
                    spinner.setSelection(position)
                }
            } else if (value is List<*>) {
                // The given list itself receives the placeholder in setAdapter.
                val list = value as MutableList<String?>
                spinner.setTag(false)
                setAdapter(list)
                setEnabled(true)
            }
        } else {
            setAdapter(LinkedList<String?>())
            setEnabled(false)
        }
    }

    /**
     * Linear scan returning the first match or -1; an Int is compared by its string form, so 3
     * matches the entry "3".
     */
    fun getItemPosition(value: Any): Int {
        for (position in 0 until arrayAdapter.getCount()) {
            var target = value
            if (target is Int) {
                target = target.toString()
            }
            if (target == arrayAdapter.getItem(position)) {
                return position
            }
        }
        return -1
    }

    fun setLoading(loading: Boolean) {
        if (loading) {
            progressBar.visibility = View.VISIBLE
        } else {
            progressBar.visibility = View.GONE
        }
    }

    private fun setEnabled(enabled: Boolean) {
        if (enabled) {
            // While enabled, a tap anywhere on the row opens the spinner's dropdown.
            itemView.setOnClickListener { v: View? ->
                spinner.performClick()
            }
        } else {
            itemView.setOnClickListener(null)
        }
        spinner.isEnabled = enabled
        itemView.isFocusable = enabled
        itemView.isClickable = enabled
    }


    private fun setAdapter(values: MutableList<String?>) {
        // The placeholder goes last and is selected initially
        if (formItem != null && formItem!!.getPlaceholder() != null) {
            values.add(formItem!!.getPlaceholder())
        }

        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        arrayAdapter.clear()
        arrayAdapter.addAll(values)
        spinner.setAdapter(arrayAdapter)
        spinner.setSelection(arrayAdapter.getCount())
        spinner.setOnItemSelectedListener(this)
    }


    override fun onItemSelected(adapterView: AdapterView<*>, view: View, position: Int, id: Long) {
        val adapter = adapterView.adapter
        // Forwards the raw position to onFormActions, skipping the position the code treats as no
        // choice.
        if (adapter.count != position) {
            onFormActions?.onValueChanged(this, formItem, position, true)
        }
    }

    override fun onNothingSelected(adapterView: AdapterView<*>) {
    }
}
