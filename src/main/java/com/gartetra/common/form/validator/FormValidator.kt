/*
 * Checks the form's visible view holders against the rule named by each item's validationKeyPath.
 * It collects the errors and also shows each one on its view holder through setError. The public
 * validate filters by visibility and hands each visible item, together with the full list, to the
 * private validate, which picks one rule by key path. Rules that compare against another field
 * look that field up by id in the full list, so the other field may be hidden. validationPrompt
 * works separately: it recolours a prompt field's text as a value meets or misses each regex rule.
 */
package com.gartetra.common.form.validator

import android.text.TextUtils
import com.gartetra.common.R
import com.gartetra.common.form.model.FormItem
import com.gartetra.common.form.model.ValidationRule
import com.gartetra.common.form.utils.FormFinder
import com.gartetra.common.form.viewholder.VHFormItem
import java.util.LinkedList
import java.util.regex.Pattern

object FormValidator {
    /**
     * Errors come back in the order of the visible items. An invisible item, or one with a null
     * formItem, adds none.
     */
    fun validate(formItemList: List<VHFormItem<*, *>>): LinkedList<FormValidatorError> {
        val listErrors = LinkedList<FormValidatorError>()

        //filter the visible form item list
        val filteredList : ArrayList<VHFormItem<*,*>> = ArrayList()
        for (formItem in formItemList) {
            if (formItem.isVisible) {
                filteredList.add(formItem)
            }
        }

        for (vhFormItem in filteredList) {
            val formItem = vhFormItem.formItem
            if (formItem != null) {
                //run the validation
                listErrors.addAll(validate(formItemList, vhFormItem, formItem))
            }
        }
        return listErrors
    }

    /**
     * Returns an empty list when the key path is null or is not one of the handled names. The
     * email, phone, regex, password and confirmPassword branches cast the value to CharSequence,
     * so their items need a text value.
     */
    private fun validate(formItemList: List<VHFormItem<*, *>>, viewHolder: VHFormItem<*, *>, formItem: FormItem): LinkedList<FormValidatorError> {
        val context = viewHolder.itemView.context
        val value = viewHolder.value
        val listErrors = LinkedList<FormValidatorError>()

        //if the validation key path is empty skip this validation and return a valid field
        if (formItem.validationKeyPath == null) {
            return listErrors
        }
        val validationRules =  formItem.validationRules
        when (formItem.validationKeyPath) {
            "email" -> if (!FormValidatorUtils.isValidEmail(value as CharSequence)) {
                val error = FormValidatorError.Builder(context, formItem)
                        .setMessage(R.string.form_invalid_email)
                        .build()
                listErrors.add(error)
                viewHolder.setError(error.getMessage())
            }
            "phone" -> if (!FormValidatorUtils.isValidPhone(value as CharSequence)) {
                val error = FormValidatorError.Builder(context, formItem)
                        .setMessage(R.string.form_invalid_phone)
                        .build()
                listErrors.add(error)
                viewHolder.setError(error.getMessage())
            }
            "requiredField" -> if (isEmpty(viewHolder)) {
                val error = FormValidatorError.Builder(context, formItem)
                        .setMessage(R.string.form_required_field)
                        .build()
                listErrors.add(error)
                viewHolder.setError(error.getMessage())
            }
            "regex" ->                     //check if has rules to validations
                if (validationRules != null) {
                    for (rule in validationRules) {
                        val p = Pattern.compile(rule.regexPattern)
                        val m = p.matcher(viewHolder.value as CharSequence)
                        if (!m.find()) {
                            val error = FormValidatorError.Builder(context, formItem)
                                    .setUseResource(formItem.useResources())
                                    .setMessage(rule.message)
                                    .build()
                            listErrors.add(error)
                            viewHolder.setError(error.getMessage())
                        }
                    }
                }
            "alternateField" ->{
                // either this field or the alternate field has to be filled
                val alternateField : VHFormItem<*, *>? = FormFinder.getViewHolderFromId(formItemList, formItem.validationCheckId)
                // If no field has validationCheckId, the rule passes. Example: when both fields
                // are empty, the error goes on this field only; when either one is filled, the
                // rule passes.
                val valid = if(alternateField == null) {
                    true
                } else isNotEmpty(alternateField) || isNotEmpty(viewHolder)

                if (!valid){
                    val error = FormValidatorError.Builder(context, formItem)
                            .setMessage(R.string.form_required_field)
                            .build()
                    listErrors.add(error)
                    viewHolder.setError(error.getMessage())
                }
            }
            "password" -> {
                // Each failing rule adds the same generic password message, so there is one error
                // per failing rule.
                if(validationRules != null){
                    for (rule in validationRules) {
                        val p = Pattern.compile(rule.regexPattern)
                        val m = p.matcher(viewHolder.value as CharSequence)
                        if (!m.find()) {
                            val error  = FormValidatorError.Builder(context, formItem)
                                    .setMessage(R.string.form_invalid_password)
                                    .build()
                            listErrors.add(error)
                            viewHolder.setError(error.getMessage())
                        }
                    }
                }
            }
            "confirmPassword" -> {
                val passField : VHFormItem<*, *>? = FormFinder.getViewHolderFromId(formItemList, formItem.validationCheckId)
                //check if is equal to the password form item
                if (passField != null && viewHolder.value != passField.value) {
                    val error = FormValidatorError.Builder(context, formItem)
                            .setMessage(R.string.form_invalid_confirm_password)
                            .build()
                    listErrors.add(error)
                    viewHolder.setError(error.getMessage())
                } else {
                    //check if still empty
                    if (TextUtils.isEmpty(viewHolder.value as CharSequence)) {
                        val error = FormValidatorError.Builder(context, formItem)
                                .setMessage(R.string.form_invalid_password)
                                .build()
                        listErrors.add(error)
                        viewHolder.setError(error.getMessage())
                    }
                }
            }
        }
        return listErrors
    }

    private fun isEmpty(viewHolder: VHFormItem<*, *>): Boolean {
        return !isNotEmpty(viewHolder)
    }

    /**
     * A String counts as filled when it is non-empty and a Boolean only when it is true, so an
     * unchecked box counts as empty. Any other type counts as filled when it is non-null.
     */
    private fun isNotEmpty(vhFormItem: VHFormItem<*, *>): Boolean {
        val value = vhFormItem.value
        if (value is String) {
            return !TextUtils.isEmpty(value)
        }
        if (value is Boolean) {
            return value == true
        }
        // Integer and others types
        return value != null
    }

    /**
     * Does nothing unless the rules, list and item are non-null and validationPromptId finds a
     * field. The text always starts again from formItem.validationPrompt, so each call recolours
     * from scratch rather than from the last result. Example: with prompt text containing
     * rule='1', a match for rule 1 turns that into color='X', where X is the item's validColor. A
     * miss puts errorColor there instead, and the prompt field then gets the new text.
     */
    fun validationPrompt(formItemList: List<VHFormItem<*, *>>?, viewHolder: VHFormItem<*, *>?, formItem: FormItem?, errorColor: String?) {
        //check if exists the validation rule list on this form item
        val validationRules : List<ValidationRule>? = formItem?.validationRules
        if(validationRules != null  && formItemList != null && formItem != null){
            var promptField : VHFormItem<*, *>? = null
            var newText: String? = null
            if (formItem.validationPromptId != null) {
                newText = formItem.validationPrompt
                promptField = FormFinder.getViewHolderFromId(formItemList, formItem.validationPromptId)
            }
            if(promptField != null){
                for (rule in validationRules) {
                    val p = Pattern.compile(rule.regexPattern)
                    val m = p.matcher(viewHolder?.value as CharSequence?)
                    val ruleId = rule.ruleId
                    val found = m.find()
                    // A rule id that is not in the text leaves the text unchanged. Once an id has
                    // been replaced, a later rule with the same id finds nothing to replace.
                    if(newText != null){
                        // matching rules get the form's valid color, the others the error color
                        if(found){
                            newText = newText?.replace("rule=\'$ruleId\'", "color=" + "\'${formItem.validColor}\'")
                        } else {
                            newText = newText?.replace("rule=\'$ruleId\'", "color=" + "\'${errorColor}\'")
                        }
                    }
                }
                promptField.setValue(newText)
            }
        }
    }
}
