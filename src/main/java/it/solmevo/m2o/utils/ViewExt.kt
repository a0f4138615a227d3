/*
 * Kotlin extensions for inflating layouts, a press-style scale animation, HTML text, and showing
 * or hiding views.
 */
package it.solmevo.m2o.utils

import android.animation.Animator
import android.os.Build
import android.text.Html
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

fun ViewGroup.inflate(layoutId: Int, attachToRoot: Boolean = false): View =
    LayoutInflater.from(this.context).inflate(layoutId, this, attachToRoot)

fun View.animateClick(onAnimationEnd: (() -> Unit)? = null) {
    val begin = this.scaleX
    // Both axes start 0.2 below scaleX and return to it in 120 ms, for example 1.0 to 0.8 and
    // back; scaleY ends equal to scaleX.
    this.scaleX = begin - 0.2f
    this.scaleY = begin - 0.2f
    animate().scaleY(begin).scaleX(begin).setDuration(120).setListener(object : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {
            // The view is disabled while animating, so clicks are ignored until the end callback
            // has run.
            this@animateClick.isEnabled = false
        }

        override fun onAnimationEnd(animation: Animator) {
            onAnimationEnd?.invoke()
            this@animateClick.isEnabled = true
        }

        override fun onAnimationCancel(animation: Animator) {}
        override fun onAnimationRepeat(animation: Animator) {}
    }).start()
}

fun TextView.fromHtml(html: String?) {
    this.text = when {
       html == null -> SpannableString("")
       // API 24 and up take a mode flag; older versions use the one-argument call.
       Build.VERSION.SDK_INT >= Build.VERSION_CODES.N -> Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY)
       else -> Html.fromHtml(html)
    }
}

/**
 * Both overloads hide the view with GONE when given null, and the String one also when the text is
 * empty.
 */
fun TextView.setTextOrHide(textResource: Int?) {
    if (textResource != null) setText(textResource) else text = null
    showHide(textResource == null)
}

fun TextView.setTextOrHide(text: String?) {
    this.text = text
    showHide(text.isNullOrEmpty())
}

fun View.setVisible(visible: Boolean, hideMethod: Int = View.GONE) {
    visibility = (if (visible) View.VISIBLE else hideMethod)
}

/**
 * Inverse of setVisible; hideMethod can be INVISIBLE to keep the layout space.
 */
fun View.showHide(hide: Boolean, hideMethod: Int = View.GONE) {
    visibility = (if (hide) hideMethod else View.VISIBLE)
}
