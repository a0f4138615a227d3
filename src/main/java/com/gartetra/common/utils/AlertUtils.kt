/*
 * Builds and shows AndroidX alert dialogs from a Context that may be null; with a null Context
 * every method returns without showing anything. The Int overloads that take a title and a message
 * turn string resource ids into text with getString and hand off to the String overloads. The
 * String overloads set the title, message, an OK button and the launcher icon. A style argument
 * becomes the Builder's theme, and showDialogView adds a Cancel button beside OK.
 */
package com.gartetra.common.utils

import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.gartetra.common.R

object AlertUtils {

    /**
     * Resolves both ids, then reaches the String overload that takes a style, so the dialog is
     * themed, not cancelable and closed by OK.
     */
    @JvmStatic
    fun showAlertView(
        context: Context?,
        title: Int,
        message: Int,
        style: Int
    ) {
        context?.run {
            showAlertView(this, getString(title), getString(message), style)
        }
    }

    /**
     * In Kotlin a call with only a title and message id picks this overload over the defaulted one
     * below, because a candidate needing no default arguments wins.
     */
    @JvmStatic
    fun showAlertView(context: Context?, title: Int, message: Int) {
        context?.run {
            showAlertView(this, getString(title), getString(message))
        }
    }

    /**
     * The dialog has no title and is not cancelable, so the user can only leave through OK, which
     * calls onMessageOk when one is given.
     */
    @JvmStatic
    fun showAlertView(
        context: Context?,
        message: Int,
        onMessageOk: (() -> Unit)? = null
    ) {
        context?.run {
            AlertDialog.Builder(this)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok) { _, _ -> onMessageOk?.invoke() }
                .show()
        }
    }

    @JvmStatic
    fun showAlertView(
        context: Context?,
        title: Int,
        message: Int,
        positiveMessage: Int = android.R.string.ok,
        onMessageOk: (() -> Unit)? = null
    ) {
        context?.run {
            AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveMessage) { _, _ -> onMessageOk?.invoke() }
                .show()
        }
    }

    /**
     * Cancel has a null listener, so it only closes the dialog, and runnable runs solely on OK.
     */
    @JvmStatic
    fun showDialogView(
        context: Context?,
        title: String,
        message: String,
        runnable: Runnable
    ) {
        context?.run {
            AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok) { _, _ -> runnable.run() }
                .setNegativeButton(android.R.string.cancel, null)
                .setIcon(R.mipmap.ic_launcher)
                .show()
        }
    }

    /**
     * Same as the overload above, with style used as the Builder's theme resource.
     */
    @JvmStatic
    fun showDialogView(
        context: Context?,
        title: String,
        message: String,
        runnable: Runnable,
        style: Int
    ) {
        context?.run {
            AlertDialog.Builder(this, style)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok) { _, _ -> runnable.run() }
                .setNegativeButton(android.R.string.cancel, null)
                .setIcon(R.mipmap.ic_launcher)
                .show()
        }
    }

    /**
     * OK is the only button and the dialog is not cancelable, so runnable runs once the user
     * leaves it.
     */
    @JvmStatic
    fun showAlertView(
        context: Context?,
        title: String,
        message: String,
        runnable: Runnable
    ) {
        context?.run {
            AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok) { _, _ -> runnable.run() }
                .setIcon(R.mipmap.ic_launcher)
                .show()
        }
    }

    @JvmStatic
    fun showAlertView(
        context: Context?,
        title: String,
        message: String,
        runnable: Runnable,
        style: Int
    ) {
        context?.run {
            AlertDialog.Builder(this, style)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok) { _, _ -> runnable.run() }
                .setIcon(R.mipmap.ic_launcher)
                .show()
        }
    }

    /**
     * No callback is involved; OK simply dismisses the dialog.
     */
    @JvmStatic
    fun showAlertView(
        context: Context?,
        title: String,
        message: String
    ) {
        context?.run {
            AlertDialog.Builder(this)
                .setTitle(title)
                .setCancelable(false)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok) { dialog, _ -> dialog.dismiss() }
                .setIcon(R.mipmap.ic_launcher)
                .show()
        }
    }

    @JvmStatic
    fun showAlertView(
        context: Context?,
        title: String,
        message: String,
        style: Int
    ) {
        context?.run {
            AlertDialog.Builder(this, style)
                .setTitle(title)
                .setCancelable(false)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok) { dialog, _ -> dialog.dismiss() }
                .setIcon(R.mipmap.ic_launcher)
                .show()
        }
    }
}
