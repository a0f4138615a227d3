/*
 * ArrayAdapter for pickers that uses the last item as a hint. When there are at least two items,
 * getCount hides that last item from the list. getView draws it with empty text and the item as
 * grey hint text when asked for the hidden position. getView relies on itemCount, which only
 * getCount updates.
 */
package com.gartetra.common.form.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

class FormPickerAdapter<T : Any>(context: Context, resource: Int) : ArrayAdapter<T>(context, resource) {

    /**
     * Last value computed by getCount, read by getView to find the hint position.
     */
    private var itemCount = 0

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // With a single item, that item is also the hint. Otherwise the hidden last item is the
        // hint: items [A, B, Pick] give a count of 2 and a hint position of 2.
        val hintPosition = if (itemCount == 1) 0 else itemCount
        val view = super.getView(
            when (position) {
                itemCount -> hintPosition
                else -> position
            }, convertView, parent
        )
        // At the hidden position the row shows no text and the item as its hint, so it reads as a
        // prompt rather than a choice.
        if (position == count) {
            val textView = view.findViewById<TextView>(android.R.id.text1)
            textView.text = ""
            textView.hint = getItem(hintPosition) as CharSequence
        }
        return view
    }


    /**
     * Zero or one item is reported as is; n items report n - 1, which keeps the trailing hint item
     * out of the list.
     */
    override fun getCount(): Int {
        itemCount = if (super.getCount() == 1 || super.getCount() == 0) super.getCount()
        else super.getCount() - 1
        return itemCount
    }
}
