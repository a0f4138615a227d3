/*
 * Keeps a form row's spinner in step with two parallel lists: display labels shown in the adapter
 * and keys returned as the value. bindView empties and disables the row. setValue then fills it,
 * either with labels alone or with a labels-and-keys pair, or remembers a key to select. A key
 * given before the keys list arrives is stored and applied once the pair comes in, so the two
 * calls may come in either order. Picks from the user reach onFormActions as a position.
 */
package com.gartetra.common.form.viewholder

import android.view.View
import android.widget.AdapterView
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView

import com.gartetra.common.R
import com.gartetra.common.form.adapter.FormPickerAdapter
import com.gartetra.common.form.model.FormItem
import com.gartetra.common.form.utils.FormItemUtils

import java.util.LinkedList

open class VHFormItemPickerLabel(itemView: View) :
    VHFormItem<Any, Any>(itemView),
    AdapterView.OnItemSelectedListener {

    val spinner: Spinner = itemView.findViewById(R.id.spinner_item)
    private val progressBar: ProgressBar  = itemView.findViewById(R.id.progressBar)
    val labelText: TextView = itemView.findViewById(R.id.label_text_item)
    private var valuesKeys: LinkedList<String>? = null
    private var selectedValue: String? = null

    /**
     * Positions outside 0 until spinner.count are ignored, so a stale index from an earlier bind
     * leaves the selection as it is.
     */
    var selectedPosition: Int
        get() {
            return spinner.selectedItemPosition
        }
        set(position) {
            if (position >= 0 && position < spinner.count) {
                spinner.setSelection(position)
            }
        }

    override fun bindView(formItem: FormItem) {
        super.bindView(formItem)
        setTextViewStyle(formItem, labelText, formItem.placeholder)
        FormItemUtils.setBackgroundColor(itemView, formItem.backgroundColor)
        // A recycled row drops the keys and pending key of its last item, so it shows nothing
        // until setValue supplies new values.
        valuesKeys = null
        selectedValue = null
        setAdapter(LinkedList())
        setEnabled(false)

        progressBar.visibility = View.GONE

    }

    override fun getValue(): String? {
        // Maps the spinner position to the key at the same index, so keys must be in the same
        // order as the labels; it is null while no keys are set.
        return valuesKeys?.get(spinner.selectedItemPosition)
    }

    override fun setValue(value: Any?) {
        if (value != null) {
            spinner.tag = false
            when (value) {
                is Array<*> -> {
                    // Element 0 holds the labels and element 1 the keys, in matching order.
                    val arrayPickerValues: LinkedList<String> = value[0] as LinkedList<String>
                    valuesKeys = value[1] as LinkedList<String>

                    setAdapter(arrayPickerValues)
                    setEnabled(true)

                    // Applies a key that a String call stored before the keys existed.
                    selectedValue?.let {
                        val itemPosition = getItemPosition(it)
                        if (itemPosition != -1) {
                            spinner.setSelection(itemPosition)
                        }
                    }
                }

                is LinkedList<*> -> {
                    // Labels only: valuesKeys is left as it was, so getValue and key lookups use
                    // whatever keys were set before.
                    spinner.tag = false
                    setAdapter(value as LinkedList<String>)
                    setEnabled(true)
                }

                is String -> {
                    // Stored even when it is not found, so a later labels-and-keys pair can still
                    // select it.
                    selectedValue = value
                    val itemPosition = getItemPosition(value)
                    if (itemPosition != -1) {
                        spinner.setSelection(itemPosition)
                    }
                }
            }
        } else {
            setAdapter(LinkedList())
            setEnabled(false)
        }
        labelText.error = null
    }

    /**
     * Linear search of valuesKeys; -1 means no keys or no match. For example, keys [a, b, c] and
     * "b" give 1.
     */
    private fun getItemPosition(value: String?): Int {
        this.valuesKeys?.let {
            val size = it.size
            for (i in 0 until size) {
                if (value == null && it[i] == null) {
                    return i
                }
                if (value != null && value == it[i]) {
                    return i
                }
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

    fun setEnabled(enabled: Boolean) {
        if (enabled) {
            // With the row enabled, a tap anywhere on the row opens the spinner's dropdown.
            itemView.setOnClickListener {
                spinner.performClick()
            }
        } else {
            itemView.setOnClickListener(null)
        }
        spinner.isEnabled = enabled
        itemView.isFocusable = enabled
        itemView.isClickable = enabled
    }

    private fun setAdapter(values: LinkedList<String>?) {
        val adapter = FormPickerAdapter(
            itemView.context,
            R.layout.form_item_picker_item
        )
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        if (values != null) {
            adapter.addAll(values)
        }

        spinner.adapter = adapter
        // Selects the position equal to the item count, which onItemSelected ignores, so setting
        // an adapter reports no change.
        spinner.setSelection(adapter.count)
        spinner.onItemSelectedListener = this
    }

    override fun setError(errorMessage: CharSequence?) {
        super.setError(errorMessage)
        labelText.error = errorMessage
    }

    override fun onNothingSelected(parent: AdapterView<*>) {}

    override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        val adapter = parent.adapter
        val itemCount = adapter.count
        // With 3 items, position 3 is skipped, and a single-item list never reports; otherwise the
        // error is cleared and the position is passed on.
        if (itemCount == position || itemCount == 1) return
        labelText.error = null
        // Requires onFormActions to be set before the user can pick.
        onFormActions!!.onValueChanged(this, formItem, position, true)
    }
}
