package it.solmevo.m2o.auto.player

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageButton

/**
 * The car player's image button: it shows its enabled state, dimmed while disabled.
 */
class ImageButtonStatus @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatImageButton(context, attrs) {

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // Set after super.setEnabled on every call, so the alpha always matches the state: full
        // when enabled, 0.4 when disabled.
        alpha = if (enabled) 1f else 0.4f
    }
}
