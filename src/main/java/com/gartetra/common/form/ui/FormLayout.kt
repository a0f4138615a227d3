/*
 * Builds a vertical form from a definition read at a path, handing the normalized items to a
 * FormAdapter and then inflating one view holder per item through a Handler with staggered delays.
 * Each holder is added as a child view, tracked both here and in the adapter, starts hidden, and
 * is pre-filled from an optional JSON fill object. After the last item is inflated, reloadLayout
 * decides which holders are shown, the completion listener fires and isInflateCompleted becomes
 * true. Radio changes feed the adapter and re-run visibility. Submitting validates the holders and
 * collects the visible values into a map.
 */
package com.gartetra.common.form.ui

import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RadioButton
import com.gartetra.common.R
import com.gartetra.common.form.adapter.FormAdapter
import com.gartetra.common.form.listener.OnAdapterListener
import com.gartetra.common.form.listener.OnFormActions
import com.gartetra.common.form.listener.OnFormButtonClickListener
import com.gartetra.common.form.listener.OnFormLayoutListener
import com.gartetra.common.form.listener.OnInflateLayoutCompleted
import com.gartetra.common.form.model.FormItem
import com.gartetra.common.form.utils.FormActions
import com.gartetra.common.form.utils.FormFiller
import com.gartetra.common.form.utils.FormFinder
import com.gartetra.common.form.utils.FormType
import com.gartetra.common.form.utils.FormUtils
import com.gartetra.common.form.validator.FormValidator
import com.gartetra.common.form.validator.FormValidatorError
import com.gartetra.common.form.viewholder.VHFormItem
import com.gartetra.common.utils.AnimationUtils
import org.json.JSONObject
import java.util.HashMap
import java.util.LinkedList

open class FormLayout : LinearLayout, OnAdapterListener {

    /**
     * Supplies item types, bindings and the shared holder list that reloadLayout and
     * FormActions.isVisible read.
     */
    val adapter: FormAdapter = FormAdapter()
    private var formPath: String? = null
    /**
     * Runs the delayed inflation tasks; its pending tasks are removed by initLayout and on detach
     * so they never run against a stale layout.
     */
    val formHandler = Handler()
    var onError: ((LinkedList<FormValidatorError>) -> Unit)? = null
    /**
     * Holders in inflation order; the source for submit values, validation and every lookup by key
     * or id.
     */
    private val formItemList = LinkedList<VHFormItem<*, *>>()
    private var onFormLayoutListener: OnFormLayoutListener? = null
    private var onFormButtonClickListener: OnFormButtonClickListener? = null
    private var onInflateLayoutCompleted: OnInflateLayoutCompleted? = null
    /**
     * Read as each holder is inflated, so it must be set before those delayed tasks run to affect
     * them.
     */
    private var fillObject: JSONObject? = null
    private var enableAnimations = true

    /**
     * Becomes true only after the last item's delayed task has run reloadLayout and notified the
     * listener.
     */
    var isInflateCompleted: Boolean = false
        private set

    /**
     * Reads no attributes, so a form is loaded only once setFormPath is called.
     */
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(attrs)
    }

    fun getFormItemAnimation(): Animation? {
        return AnimationUtils.loadAnimation(context, R.anim.views_transition_in_right)
    }

    /**
     * Keeps holders that have a submit key, a non-null value and are visible; a hidden or empty
     * item is left out. If two holders share a key, the later one in inflation order wins.
     */
    fun getSubmitMap(): HashMap<String, Any?> {

        val map = HashMap<String, Any?>()

        formItemList.filter { it.getSubmitKey() !== null }.filter { it.value !== null }.filter { it.isVisible() }.forEach {
            it.getSubmitKey()?.run {
                map[this] = it.value
            }
        }

        return map
    }

    /**
     * The typed array is recycled in finally so it is released even if reading the attribute
     * throws.
     */
    private fun readAttributes(attrs: AttributeSet) {
        val array = context.obtainStyledAttributes(attrs, R.styleable.FormLayout, 0, 0)
        try {
            formPath = array.getString(R.styleable.FormLayout_formPath)
        } finally {
            array.recycle()
        }
    }

    private fun init(attrs: AttributeSet) {
        // The layout editor preview skips loading and inflating the form.
        if (isInEditMode) return

        readAttributes(attrs)
        initializeView()
    }

    fun setFormPath(formPath: String) {
        this.formPath = formPath
        initializeView()
    }

    /**
     * Does nothing while formPath is null or when FormUtils.readForm returns null; otherwise it
     * configures the adapter before initLayout, which depends on adapter.itemCount.
     */
    fun initializeView() {
        formPath?.let { path ->
            orientation = VERTICAL

            val readForm = FormUtils.readForm(context, path)

            readForm?.let {
                adapter.onAdapterListener = this
                adapter.setTextColor(it.textColor)
                adapter.setErrorColor(it.errorColor)
                adapter.formItems = FormUtils.normalizeForm(it)
                initLayout()
            }
        }
    }

    fun setOnFormAction(onFormAction: OnFormActions) {
        adapter.onFormActions = onFormAction
    }

    fun initLayout() {
        // Pending inflations, views and holders are cleared so a repeated initLayout does not
        // stack a second copy of the form.
        formHandler.removeCallbacksAndMessages(null)
        removeAllViews()
        adapter.clearViewHolders()
        formItemList.clear()
        if (adapter.itemCount > 0) {
            // Items are inflated one at a time with a growing delay
            for (i in 0..(adapter.itemCount - 1)) {
                formHandler.postDelayed({
                    val layout = inflateLayout(i)
                    fillViewHolder(layout)

                    // itemCount is read when the task runs, so completion is tied to whichever
                    // task matches the last index at that moment.
                    if (i == (adapter.itemCount - 1)) {
                        inflateCompleted()
                    }

                }, ((i + 1) * ANIMATION_TIME).toLong())
            }
        }
    }

    private fun inflateCompleted() {
        reloadLayout()
        onInflateLayoutCompleted?.completed()
        isInflateCompleted = true
    }

    /**
     * Needs adapter.viewHolders to be non-null. Each holder's visibility comes from
     * FormActions.isVisible over all holders, and setVisible keeps the holder's own flag in step,
     * which getSubmitMap relies on.
     */
    fun reloadLayout() {
        adapter.viewHolders!!.forEach {

            val isVisible = FormActions.isVisible(it, adapter.viewHolders!!)
            // Stops any running entry animation before the visibility is changed.
            it.itemView.clearAnimation()

            if (isVisible) {
                // Animates only a hidden-to-visible change, so items that are already shown do not
                // replay the animation on each reload.
                if (it.itemView.visibility != View.VISIBLE) {
                    it.itemView.visibility = View.VISIBLE
                    val formItemAnimation = getFormItemAnimation()
                    if (formItemAnimation != null && enableAnimations) {
                        it.itemView.startAnimation(formItemAnimation)
                    }
                }
            } else {
                it.itemView.visibility = View.GONE
            }

            it.setVisible(isVisible)
        }
    }

    /**
     * Binds the holder, attaches its view and registers it in both lists before the listener is
     * told, so the listener sees a fully tracked holder.
     */
    open protected fun inflateLayout(position: Int): VHFormItem<*, *> {

        val itemViewType = adapter.getItemViewType(position)
        val type = FormType.getType(itemViewType)
        val formItem = adapter.getItem(position)

        val holder = inflateView(formItem, type, position)
        adapter.onBindViewHolder(holder, position)
        addView(holder.itemView)
        formItemList.add(holder)
        adapter.addViewHolder(holder)
        // Starts hidden; reloadLayout makes the first visibility decision once all items exist.
        holder.itemView.visibility = View.GONE

        onFormLayoutListener?.layoutInflated(holder, formItem)
        return holder
    }

    /**
     * Does nothing without a fill object or when FormFiller finds no value for this item, so an
     * existing value is not overwritten with null.
     */
    fun fillViewHolder(vhFormItem: VHFormItem<*, *>) {
        fillObject?.let { jsonObject ->
            val formItem = vhFormItem.formItem!!
            val valueFromFormItem = FormFiller.getValueFromFormItem(jsonObject, formItem)
            valueFromFormItem?.let {
                (vhFormItem as VHFormItem<Any?, *>).value = it
            }
        }
    }

    /**
     * Override hook; the default ignores formItem and formType and lets the adapter create the
     * holder from the position's view type.
     */
    open protected fun inflateView(formItem: FormItem, formType: FormType, position: Int): VHFormItem<*, *> {
        return adapter.onCreateViewHolder(this, adapter.getItemViewType(position))
    }

    override fun onDetachedFromWindow() {
        formHandler.removeCallbacksAndMessages(null)
        super.onDetachedFromWindow()
    }

    fun setOnFormLayoutListener(onFormLayoutListener: OnFormLayoutListener) {
        this.onFormLayoutListener = onFormLayoutListener
    }

    fun setOnFormButtonClickListener(onFormButtonClickListener: OnFormButtonClickListener) {
        this.onFormButtonClickListener = onFormButtonClickListener
    }

    fun setOnInflateLayoutCompleted(onInflateLayoutCompleted: OnInflateLayoutCompleted) {
        this.onInflateLayoutCompleted = onInflateLayoutCompleted
    }

    /**
     * When the changed radio is showing an error and the item's validationKeyPath is
     * "alternateField", the error on the holder whose id is validationCheckId is cleared. The
     * change is then passed to the adapter and visibility is re-evaluated.
     */
    override fun onRadioChanged(viewHolder: VHFormItem<*, *>?, formItem: FormItem?, radioButton: RadioButton?, isChecked: Boolean) {
        if (radioButton != null && radioButton.error != null) {
            if (formItem!!.validationKeyPath == "alternateField") {
                (FormFinder.getViewHolderFromId(formItemList, formItem.validationCheckId!!) as VHFormItem<*, *>?)?.setError(null)
            }
        }
        adapter.onValueChanged(viewHolder, formItem, isChecked, true)
        reloadLayout()
    }

    override fun onButtonClick(viewHolder: VHFormItem<*, *>?, formItem: FormItem?, button: Button?) {
        // Only a button item with the id "submit" submits the form; every other button goes to the
        // click listener.
        if (formItem?.id == "submit") {
            submit()
        } else {
            onFormButtonClickListener?.onButtonClick(formItem, button)
        }
    }

    /**
     * Returns the validation errors. An empty list sends the submit map to onSubmitClick, and a
     * non-empty one goes to onError.
     */
    fun submit(): LinkedList<FormValidatorError> {
        val errors = FormValidator.validate(formItemList)
        if (errors.size == 0) {
            adapter.onFormActions?.onSubmitClick(getSubmitMap())
        } else {
            onError?.invoke(errors)
        }
        return errors
    }

    /**
     * Only the first holder with a matching key is set; if no holder matches, nothing happens.
     */
    fun <T> setValue(submitKey: String, value: T) {
        formItemList.firstOrNull { it.getSubmitKey() !== null && it.getSubmitKey() == submitKey }.let {
            (it as VHFormItem<Any?, *>?)?.value = value
        }
    }

    /**
     * The cast is unchecked, so a wrong T fails only where the caller uses the result.
     */
    fun <T> getViewHolderFromSubmitKey(submitKey: String): T {
        return FormFinder.getViewHolderFromSubmitKey(formItemList, submitKey) as T
    }

    fun <T> getVisibleViewHolderFromSubmitKey(submitKey: String): T {
        return FormFinder.getVisibleViewHolderFromSubmitKey(formItemList, submitKey) as T
    }

    fun <T> getViewHolderFromId(id: String): T {
        return FormFinder.getViewHolderFromId(formItemList, id) as T
    }

    /**
     * Converts an arbitrary container into the JSON object that fillViewHolder reads.
     */
    fun setFillObject(fillObject: Any) {
        this.fillObject = FormFiller.getJsonObjectFromContainer(fillObject)
    }

    fun setFillObject(fillObject: JSONObject) {
        this.fillObject = fillObject
    }

    fun setEnableAnimations(enableAnimations: Boolean) {
        this.enableAnimations =  enableAnimations
    }

    companion object {
        private const val TAG = "FormLayout"
        /**
         * Per-item delay step in milliseconds for the staggered inflation.
         */
        private const val ANIMATION_TIME = 15
    }


}
