/*
 * Base view holder for one form row: subclasses map a FormItem onto their own views, take a typed
 * value through setValue and return one through getValue. Callers attach the item with
 * withFormItem and then call bindView, which sets up the shared optional action button from the
 * attached item. Taps on that button go to onFormActions, read at tap time, with the item's action
 * event and submit key.
 */
package com.gartetra.common.form.viewholder

import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gartetra.common.R
import com.gartetra.common.form.listener.OnFormActions
import com.gartetra.common.form.model.FormItem
import com.gartetra.common.form.utils.FormItemUtils
import com.gartetra.common.form.utils.FormUtils

abstract class VHFormItem<Set, Response>(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var formItem: FormItem? = null
    var onFormActions: OnFormActions? = null
    /**
     * Null when the layout has no R.id.button_item view, in which case the action button setup
     * does nothing.
     */
    val btnItem: Button?
    var isVisible: Boolean = false

    init {
        btnItem = itemView.findViewById(R.id.button_item)
    }

    /**
     * Subclasses call super first so the action button is set up; that setup reads the formItem
     * property rather than this argument, so withFormItem must come before bindView.
     */
    open fun bindView(formItem: FormItem) {
        addButtonAction()
    }

    fun withFormItem(formItem: FormItem): VHFormItem<Set, Response> {
        this.formItem = formItem
        return this
    }

    open fun setPlaceHolder(placeHolderMessage: CharSequence) {
    }

    open fun setValue(value: Set?) {
    }

    abstract fun getValue(): Response?

    open fun setError(errorMessage: CharSequence?) {
    }

    open fun setTextColor(color: Int) {
    }

    val submitKey: String?
        get() = formItem?.getSubmitKey()

    fun <T : TextView> setTextViewStyle(formItem: FormItem, textView: T, text: String?) {
        var text = text
        // Resource placeholders are replaced only when the item opts in and there is text; null
        // text goes straight to the styling helper.
        if (formItem.useResources() == true && text != null) {
            text = FormUtils.replaceStringResources(textView.getContext(), text)
        }

        FormItemUtils.setTextViewStyle(textView, formItem, text)
    }

    private fun addButtonAction() {
        val formItem = this.formItem ?: return
        val hasIcon = formItem.getActionIcon() != null
        if (btnItem != null) {
            if (hasIcon) {
                val image = FormUtils.getImageId(itemView.context, formItem.getActionIcon())
                // The icon takes the right slot, and the zeros leave the other sides without a
                // drawable.
                btnItem.setCompoundDrawablesWithIntrinsicBounds(0, 0, image, 0)
                btnItem.text = formItem.getActionText()
                if (formItem.getActionText() == null || TextUtils.isEmpty(formItem.getActionText())) {
                    // With no action text the padding is removed, so the icon alone is not offset.
                    btnItem.compoundDrawablePadding = 0
                }
                btnItem.setOnClickListener { view: View? ->
                    onFormActions?.onActionPerformed(formItem.getActionEvent(), formItem.getSubmitKey())
                }
                btnItem.visibility = View.VISIBLE
            } else {
                btnItem.visibility = View.GONE
            }
        }
    }
}
