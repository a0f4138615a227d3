/*
 * Binds a form item to a labelled text input. bindView sets the label, background, input type,
 * length filters and listeners, and the holder then reports edits to the form's actions object.
 * Each text change is reported through the text watcher with true as the last argument. Losing
 * focus reports with false, but only when the text differs from the text held when focus arrived.
 * The loading, error and positive methods share the field's end drawable slot, so showing the
 * loading spinner or setting an error removes the done icon.
 */
package com.gartetra.common.form.viewholder

import android.app.Activity
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.gartetra.common.R
import com.gartetra.common.form.model.FormItem
import com.gartetra.common.form.utils.FormItemUtils

open class VHFormItemTextField(itemView: View) : VHFormItem<Any, String>(itemView) {

    var labelText: TextView = itemView.findViewById(R.id.label_text_item)
    var progressBar: ProgressBar = itemView.findViewById(R.id.progressBar)
    var editText: EditText = itemView.findViewById(R.id.edit_text_item)
    /**
     * Captured once at construction, before any bind has replaced the filters, so a recycled
     * holder can put the layout's own filters back when the next item has no maxLength.
     */
    private val layoutFilters: Array<InputFilter> = editText.filters
    /**
     * Kept so the next bind can detach this watcher; without it, each rebind would add another
     * listener to the same EditText.
     */
    private var textWatcher: TextWatcher? = null

    override fun bindView(formItem: FormItem) {
        super.bindView(formItem)

        setTextViewStyle(formItem, labelText, formItem.placeholder)

        FormItemUtils.setBackgroundColor(itemView, formItem.backgroundColor)

        if (formItem.secure != null && formItem.secure!!) {
            editText.inputType =
                InputType.TYPE_CLASS_TEXT or
                        InputType.TYPE_TEXT_VARIATION_PASSWORD
        }

        // A tap anywhere on the row moves focus into the field and asks for the soft keyboard, so
        // the label area acts as part of the input.
        itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                editText.requestFocus()

                // show keyboard
                val imm = itemView.context.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED)
            }
        })

        editText.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(view: View, hasFocus: Boolean) {
                // Gaining focus stores the text and losing focus compares against it. Typing "ab"
                // and then leaving reports once with false; moving through the field without
                // editing reports nothing.
                if (!hasFocus) {
                    if (currentText != editText.text.toString()) {
                        getOnFormActions()?.onValueChanged(this@VHFormItemTextField, formItem, getValue(), false)
                    }
                } else {
                    currentText = editText.text.toString()
                }
            }
        }

        // The watcher of an earlier bind is removed, so a recycled holder reports each change once,
        // for this item.
        textWatcher?.let { editText.removeTextChangedListener(it) }
        textWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            // Fires on every text change, including setText calls from setValue, with true as the
            // last argument.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (getOnFormActions() != null) {
                    getOnFormActions()!!.onValueChanged(this@VHFormItemTextField, formItem, getValue(), true)
                }
            }

            override fun afterTextChanged(s: Editable) {
            }
        }
        editText.addTextChangedListener(textWatcher)

        progressBar.visibility = View.GONE

        var keyboardType = formItem.keyboardType
        // secure overrides any keyboardType, so the when below picks password for such items.
        if (formItem.secure != null && formItem.secure!!) {
            keyboardType = "password"
        }
        // A keyboardType string that matches no branch leaves the input type the view already has.
        if (keyboardType != null) {
            when (keyboardType) {
                "number" -> editText.inputType = InputType.TYPE_CLASS_NUMBER
                "phone" -> editText.inputType = InputType.TYPE_CLASS_PHONE
                "email" -> editText.inputType = InputType.TYPE_CLASS_TEXT or
                        InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                "textPersonName" -> editText.inputType = InputType.TYPE_CLASS_TEXT or
                        InputType.TYPE_TEXT_VARIATION_PERSON_NAME
                "password" -> editText.inputType =
                    InputType.TYPE_CLASS_TEXT or
                            InputType.TYPE_TEXT_VARIATION_PASSWORD
                "textPostalAddress" -> editText.inputType = InputType.TYPE_CLASS_TEXT or
                        InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS
            }
        }

        // Runs after the keyboard type, so "sentences" or "words" overwrites it with plain text
        // plus capitalisation, dropping any number or email type set above; a password stays one.
        if (formItem.autoCapitalization != null && keyboardType != "password") {
            when (formItem.autoCapitalization) {
                "sentences" -> editText.inputType =
                    InputType.TYPE_TEXT_FLAG_CAP_SENTENCES or InputType.TYPE_CLASS_TEXT
                "words" -> editText.inputType = InputType.TYPE_TEXT_FLAG_CAP_WORDS or InputType.TYPE_CLASS_TEXT
            }
        }

        if (formItem.maxLength != null) {
            val maxLength = formItem.maxLength!!
            // Length and emoji filters are set only when maxLength exists; without it the
            // layout's own filters are restored.
            editText.filters =
                arrayOf(InputFilter.LengthFilter(maxLength), FormItemUtils.EMOJI_FILTER)
        } else {
            editText.filters = layoutFilters
        }
    }

    /**
     * Text seen when the field last gained focus; it stays null until the first focus.
     */
    private var currentText: String? = null

    /**
     * Showing the spinner also removes the done icon; hiding the spinner does not bring the icon
     * back.
     */
    fun setLoading(loading: Boolean) {
        if (loading) {
            removePositive()
            progressBar.visibility = View.VISIBLE
        } else {
            progressBar.visibility = View.GONE
        }
    }

    /**
     * Every call clears the done icon before setting the error, even a call with null.
     */
    override fun setError(errorMessage: CharSequence?) {
        removePositive()
        editText.error = errorMessage
    }

    fun setPositive() {
        val done = ContextCompat.getDrawable(itemView.context, R.drawable.ic_done)
        if (done != null) {
            // setCompoundDrawables draws with the drawable's current bounds, so the bounds are set
            // to its intrinsic size first. If the drawable cannot be loaded, the field is left
            // unchanged.
            done.setBounds(0, 0, done.intrinsicWidth, done.intrinsicHeight)
            editText.setCompoundDrawables(null, null, done, null)
        }
    }

    fun removePositive() {
        editText.setCompoundDrawables(null, null, null, null)
    }

    override fun setTextColor(color: Int) {
        editText.setTextColor(color)
    }

    override fun getValue(): String? {
        return editText.text.toString()
    }

    override fun setValue(value: Any?) {
        // A null value keeps the current text rather than clearing it. In both cases the error and
        // the done icon are cleared.
        if (value != null) {
            editText.setText(value.toString())
        }
        setError(null)
    }

    override fun setPlaceHolder(placeHolderMessage: CharSequence) {
        // The cast fails for any CharSequence that is not a String, such as styled text.
        FormItemUtils.setText(labelText, placeHolderMessage as String)
    }

    /**
     * getValue here never returns null, so the !! cannot fail.
     */
    val isEmpty: Boolean
        get() = getValue()!!.length == 0
}
