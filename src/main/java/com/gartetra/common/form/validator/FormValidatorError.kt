/*
 * Holds one validation failure: the id of the form item, its message text and a show flag, all
 * fixed once it is built. The Builder takes the item id from the FormItem it is given and turns
 * each message into text as soon as it is set. The private constructor then copies those values.
 */
package com.gartetra.common.form.validator

import android.content.Context
import com.gartetra.common.form.model.FormItem
import com.gartetra.common.form.utils.FormUtils

class FormValidatorError private constructor(builder: Builder) {
    private val formItemId: String?
    private val message: String?
    private val showError: Boolean
    private var useResource: Boolean = false

    fun getFormItemId(): String? {
        return formItemId
    }

    fun getMessage(): String? {
        return message
    }

    fun hasToShowError(): Boolean {
        return showError
    }

    class Builder(private val context: Context, formItem: FormItem) {
        private var formItemId: String? = null
        private var message: String? = null
        private var showError = false
        private var useResource = false
        fun getMessage(): String? {
            return message
        }

        fun getUseResource(): Boolean {
            return useResource
        }

        fun getShowError(): Boolean {
            return showError
        }

        fun getFormItemId(): String? {
            return formItemId
        }

        fun setFormItemId(formItemId: String?) {
            this.formItemId = formItemId
        }

        /**
         * The result depends on useResource at the time of the call. When it is off, the text is
         * kept as given; when it is on, [R.string.name] tokens are resolved, and a null message is
         * stored as an empty string.
         */
        fun setMessage(message: String?): Builder {
            if (!useResource) {
                this.message = message
            } else if (message != null) {
                this.message = FormUtils.replaceStringResources(context, message)
            } else {
                this.message = ""
            }

            return this
        }

        /**
         * Reads the string resource at once through the builder's context.
         */
        fun setMessage(message: Int): Builder {
            this.message = context.getString(message)
            return this
        }

        fun setShowError(showError: Boolean): Builder {
            this.showError = showError
            return this
        }

        /**
         * A null argument keeps the current setting, which starts as false.
         */
        fun setUseResource(useResource: Boolean?): Builder {
            if (useResource != null) {
                this.useResource = useResource
            }
            return this
        }

        fun build(): FormValidatorError {
            return FormValidatorError(this)
        }

        init {
            formItemId = formItem.id
        }
    }

    init {
        formItemId = builder.getFormItemId()
        showError = builder.getShowError()
        message = builder.getMessage()
    }
}
