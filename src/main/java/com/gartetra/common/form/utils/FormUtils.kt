/*
 * Helpers that load a form definition from a JSON asset, flatten it for display, look up resources
 * by name and show a date picker dialog. The Form from readForm is turned by normalizeForm into
 * one flat list, and each non-empty section title becomes a static text item ahead of that
 * section's items. replaceStringResources finds [R.string.name] tokens and passes each to
 * getResourceId to get a string id before swapping in the text. Both date picker overloads end in
 * one implementation, and the chosen day reaches the caller only through the OnDateSelected
 * callback.
 */
package com.gartetra.common.form.utils

import android.content.Context
import android.content.res.Resources
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.DatePicker
import androidx.appcompat.app.AlertDialog
import com.google.gson.Gson
import com.gartetra.common.R
import com.gartetra.common.form.listener.OnDateSelected
import com.gartetra.common.form.model.Form
import com.gartetra.common.form.model.FormItem
import java.io.IOException
import java.io.InputStreamReader
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.LinkedList
import java.util.regex.Pattern

object FormUtils {
    private val TAG = FormUtils::class.java.simpleName

    @JvmStatic
    fun readForm(context: Context, path: String): Form? {
        return try {
            // The reader closes the stream; Gson returns null for an empty asset and throws
            // JsonSyntaxException, which is not caught, for malformed JSON.
            val input = context.assets.open(path)
            val reader = InputStreamReader(input, "UTF-8")
            reader.use { Gson().fromJson(it, Form::class.java) }
        } catch (e: IOException) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Section order and item order are kept, and a null sectionList gives an empty list. Sections,
     * items and item types must be non-null, since the !! operators throw otherwise. Example: a
     * section titled "Contact" with two items yields three entries, with the static title first.
     */
    @JvmStatic
    fun normalizeForm(form: Form): MutableList<FormItem?> {
        val data: LinkedList<FormItem?> = LinkedList<FormItem?>()
        if (form.sectionList != null) {
            for (section in form.sectionList!!) {
                if (section!!.title != null) {
                    if ("" != section.title) {
                        val item = FormItem()
                        item.type = FormType.TEXT_STATIC.value
                        item.value = section.title
                        data.add(item)
                    }
                }
                if (section.formItems != null) {
                    for (formItem in section.formItems!!) {
                        if (FormType.isValue(formItem!!.type!!, FormType.RADIO)) {
                            // the group is only read, radio items are added like the others
                            formItem.group
                        }
                        data.add(formItem)
                    }
                }
            }
        }
        return data
    }

    /**
     * Returns -1 for a null name. Otherwise it returns the drawable id that getIdentifier finds in
     * the app's own package, which is 0 when there is no such drawable.
     */
    @JvmStatic
    fun getImageId(context: Context, drawableName: String?): Int {
        return if (drawableName != null) {
            val res = context.resources
            res.getIdentifier(drawableName, "drawable", context.packageName)
        } else {
            -1
        }
    }

    /**
     * The matcher walks the original text while the replacements go into newValue, so each token
     * found is swapped for its string everywhere it occurs. Example: in "Hi [R.string.app_name]"
     * the match is "[R.string.app_name]". The brackets are cut to give "R.string.app_name", and
     * getResourceId turns that into a string id whose text replaces the token. A token whose
     * lookup gives -1 or throws stays as written.
     */
    @JvmStatic
    fun replaceStringResources(context: Context, placeholder: String) : String {
        var newValue = placeholder
        val regex = "\\[R.string.(.*?)]"
        val pattern = Pattern.compile(regex)
        val matcher = pattern.matcher(placeholder)
        while (matcher.find()) {
            val name = matcher.group(0)
            val formattedName = name.substring(1, name.length -1)
            val resourceId = getResourceId(context, formattedName)
            if(resourceId != -1) {
                try {
                    val stringResource = context.getString(resourceId)
                    newValue = newValue.replace(name, stringResource)
                } catch (e: Resources.NotFoundException) {
                    Log.e(TAG, "Resources.NotFoundException replaceStringResources: name: $formattedName id: $resourceId")
                }
            }
        }
        return newValue
    }

    /**
     * Only the prefixes R.drawable. and R.string. are understood. The prefix is removed and the
     * rest is looked up as that resource type in the app's package. Null or any other prefix gives
     * -1.
     */
    @JvmStatic
    fun getResourceId(context: Context, resourceId: String?): Int {
        return if (resourceId != null) {
            val res = context.resources
            return when {
                resourceId.startsWith("R.drawable.") -> {
                    val id = resourceId.replace("R.drawable.", "")
                    res.getIdentifier("$id", "drawable", context.packageName)
                }
                resourceId.startsWith("R.string.") -> {
                    val id = resourceId.replace("R.string.", "")
                    res.getIdentifier("$id", "string", context.packageName)
                }
                else -> {
                    -1
                }
            }
        } else -1
    }

    /**
     * Passes the same lower bound that the full overload uses as its default.
     */
    @JvmStatic
    fun showDatePicker(context: Context, date: Date, onDateSelected: OnDateSelected): AlertDialog {
        // 1901-01-01 UTC
        return showDatePicker(context, date, -2177452800000L, onDateSelected)
    }

    /**
     * Future days can't be picked, because maxDate is set to the current time when the dialog
     * opens. The picker starts on the day of date in the default time zone, and any change of day
     * hides the soft keyboard.
     */
    @JvmStatic
    fun showDatePicker(context: Context, date: Date, minDate: Long = -2177452800000L, onDateSelected: OnDateSelected): AlertDialog {
        val dialogView = View.inflate(context, R.layout.dialog_datetime_picker, null)
        val alertDialog = AlertDialog.Builder(context).create()
        dialogView.findViewById<View>(R.id.date_time_set).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val datePicker : DatePicker = dialogView.findViewById(R.id.date_picker)
                val year = datePicker.year
                val month = datePicker.month
                val day = datePicker.dayOfMonth
                // The time is set to 12:00 local time on the chosen day, not to the time of day of
                // the incoming date.
                val calendar = GregorianCalendar(year, month, day, 12, 0)
                val selectedTime = Date(calendar.timeInMillis)
                onDateSelected.onDateSelected(selectedTime)
                alertDialog.dismiss()
            }
        })
        val datePicker : DatePicker = dialogView.findViewById(R.id.date_picker)
        datePicker.minDate = minDate
        datePicker.maxDate = System.currentTimeMillis()

        val calendar = Calendar.getInstance()
        calendar.time = date
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)) { _, _, _, _ ->
                (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?)?.hideSoftInputFromWindow(dialogView.windowToken, 0)
        }

        alertDialog.setView(dialogView)
        alertDialog.show()
        return alertDialog
    }
}
