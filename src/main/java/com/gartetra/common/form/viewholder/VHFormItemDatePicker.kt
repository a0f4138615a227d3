/*
 * Row that shows a label and a date, letting the user pick the date from a dialog opened by
 * tapping anywhere on the row. The chosen date is kept in currentDate, which also seeds the dialog
 * the next time, and it is shown in dateText using the format from
 * R.string.form_date_picker_format. Values arrive as a Date or as a string in that format, while
 * getValue returns the shown text rather than the Date.
 */
package com.gartetra.common.form.viewholder

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.gartetra.common.R
import com.gartetra.common.form.listener.OnDateSelected
import com.gartetra.common.form.model.FormItem
import com.gartetra.common.form.utils.FormItemUtils
import com.gartetra.common.form.utils.FormUtils
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

open class VHFormItemDatePicker(itemView: View) : VHFormItem<Any?, String?>(itemView) {
    var labelText: TextView
    var dateText: TextView
    private var currentDate: Date? = null

    init {
        labelText = itemView.findViewById(R.id.label_text_item)
        dateText = itemView.findViewById(R.id.date_text_item)
    }

    override fun bindView(formItem: FormItem) {
        super.bindView(formItem)
        FormItemUtils.setBackgroundColor(itemView, formItem.getBackgroundColor())
        setTextViewStyle(formItem, labelText, formItem.getPlaceholder())
        itemView.setOnClickListener { view: View? ->
            showDatePicker(
                itemView.context
            )
        }
    }

    private fun showDatePicker(context: Context) {
        // With no date chosen yet, the dialog opens at the current time.
        FormUtils.showDatePicker(context, currentDate ?: Date(), object : OnDateSelected {
            override fun onDateSelected(selectedDate: Date) {
                setCurrentDate(selectedDate)
            }
        })
    }

    fun setCurrentDate(currentDate: Date) {
        this.currentDate = currentDate
        setDateText(itemView.context, currentDate)
    }

    /**
     * The parts are joined with slashes in day, month, years order, so parsing succeeds only if
     * the format resource reads that layout; otherwise currentDate becomes null.
     */
    fun setCurrentDate(day: String, month: String, years: String) {
        val context = itemView.context
        val date = String.format("%s/%s/%s", day, month, years)
        currentDate = parseDate(context, date)
        setDateText(context, currentDate)
    }

    fun setCurrentDate(dateString: String) {
        currentDate = parseDate(itemView.context, dateString)
        setDateText(itemView.context, currentDate)
    }

    override fun setError(errorMessage: CharSequence?) {
        dateText.error = errorMessage
        super.setError(errorMessage)
    }

    /**
     * A null date, as after a failed parse, leaves the shown text and any error untouched; a real
     * date is formatted, stored, and clears the error.
     */
    private fun setDateText(context: Context, date: Date?) {
        val simpleDateFormat = SimpleDateFormat(context.getString(R.string.form_date_picker_format), Locale.getDefault())
        if (date != null) {
            val stringDate = simpleDateFormat.format(date)
            dateText.text = stringDate
            currentDate = date
            dateText.error = null
        }
    }

    override fun getValue(): String {
        return dateText.text.toString()
    }

    /**
     * Empty strings and types other than Date or String are ignored, leaving the current date as
     * it is.
     */
    override fun setValue(value: Any?) {
        if (value is Date) {
            setCurrentDate(value)
        } else if (value is String) {
            if (!TextUtils.isEmpty(value)) {
                setCurrentDate(value)
            }
        }
    }

    companion object {
        @JvmStatic
        fun parseDate(context: Context?, dateText: String): Date? {
            if (context != null) {
                val simpleDateFormat = SimpleDateFormat(
                    context.getString(R.string.form_date_picker_format),
                    Locale.getDefault()
                )
                try {
                    return simpleDateFormat.parse(dateText)
                } catch (e: ParseException) {
                    e.printStackTrace()
                }
            }
            return null
        }
    }
}
