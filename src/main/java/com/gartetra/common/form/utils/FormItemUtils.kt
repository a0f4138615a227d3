/*
 * Applies a FormItem's display settings to Android text views: HTML text or hint, a parsed color
 * string, alignment as gravity, and an integer size in sp. The setTextViewStyle overloads are the
 * entry points and run the private helpers in the same order. Null text, color or size leave that
 * property unchanged, while a null alignment still sets left gravity. EMOJI_FILTER is an input
 * filter that refuses any inserted text containing a surrogate character.
 */
package com.gartetra.common.form.utils

import android.graphics.Color
import android.os.Build
import android.text.Html
import android.text.InputFilter
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.gartetra.common.form.model.FormItem

object FormItemUtils {

    // Rejects input that contains surrogate characters (emoji)
    @JvmStatic
    var EMOJI_FILTER: InputFilter = InputFilter { source, start, end, dest, dstart, dend ->
        for (index in start until end) {
            val type = Character.getType(source[index])
            // The check is per UTF-16 unit, so any code point outside the Basic Multilingual
            // Plane, stored as a surrogate pair, matches.
            if (type == Character.SURROGATE.toInt()) {
                // Returning "" replaces the whole inserted chunk, so a paste with one emoji is
                // dropped entirely, not just the emoji.
                return@InputFilter ""
            }
        }
        // Null tells the framework to accept the input unchanged.
        null
    }

    @JvmStatic
    fun setText(textView: TextView?, text: String?) {

        if (text != null && textView != null) {

            // The two-argument Html.fromHtml exists from API 24; flag 0 is the legacy mode.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                @Suppress("DEPRECATION")
                textView.text = Html.fromHtml(text, 0)
            } else {
                // Older devices only have the one-argument overload, deprecated on newer APIs.
                @Suppress("DEPRECATION")
                textView.text = Html.fromHtml(text)
            }
        }
    }

    @JvmStatic
    fun setHint(textView: EditText?, text: String?) {

        if (text != null && textView != null) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                @Suppress("DEPRECATION")
                textView.hint = Html.fromHtml(text, 0)
            } else {
                @Suppress("DEPRECATION")
                textView.hint = Html.fromHtml(text)
            }
        }
    }

    @JvmStatic
    fun setBackgroundColor(view: View, backgroundColor: String?) {

        if (backgroundColor != null) {
            // Color.parseColor accepts forms like "#RRGGBB", "#AARRGGBB" or a color name; an
            // unparseable string throws IllegalArgumentException, which is not caught here.
            view.setBackgroundColor(Color.parseColor(backgroundColor))
        }
    }

    @JvmStatic
    private fun setTextColor(textView: TextView, textColor: String?) {

        if (textColor != null) {
            textView.setTextColor(Color.parseColor(textColor))
        }
    }

    @JvmStatic
    private fun setGravity(textView: TextView?, textAlignment: String?) {
        textView?.gravity = getGravity(textAlignment)
    }


    @JvmStatic
    private fun setTextSize(textView: TextView?, textSize: String?) {

        if (textView == null || textSize == null) return

        try {
            // "16" becomes 16sp; a value such as "16.5" throws NumberFormatException, which is
            // caught, leaving the size unchanged.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize.toInt().toFloat())
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun getGravity(textAlignment: String?): Int {

        var gravity = Gravity.NO_GRAVITY

        // Vertical centering is added first, so every alignment is vertically centered.
        gravity = gravity or Gravity.CENTER_VERTICAL

        // "right" gives CENTER_VERTICAL or RIGHT; any value other than "center" or "right", null
        // included, falls back to LEFT.
        when (textAlignment) {
            "center" -> gravity = gravity or Gravity.CENTER
            "right" -> gravity = gravity or Gravity.RIGHT
            else -> gravity = gravity or Gravity.LEFT
        }

        return gravity
    }

    /**
     * Text defaults to the item's placeholder.
     */
    @JvmStatic
    fun setTextViewStyle(textView: TextView, formItem: FormItem, text: String? = formItem.placeholder) {
        setText(textView, text)
        setTextColor(textView, formItem.textColor)
        setGravity(textView, formItem.textAlignment)
        setTextSize(textView, formItem.textSize)
    }

    /**
     * For an EditText with non-null text, overload resolution picks this more specific version; it
     * sets the text, not the hint, through the same steps.
     */
    @JvmStatic
    fun setTextViewStyle(textView: EditText, formItem: FormItem, text: String) {
        setText(textView, text)
        setTextColor(textView, formItem.textColor)
        setGravity(textView, formItem.textAlignment)
        setTextSize(textView, formItem.textSize)
    }
}
