/*
 * Shows a fixed layout as a bottom-anchored, full-window dialog whose content view runs
 * moveInBottom when created and moveOutBottom when closed. Subclasses pass only the layout
 * resource, and both the back key and any caller close it through closeDialog, which delays the
 * dismissal.
 */
package it.solmevo.m2o.ui.widget

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.gartetra.m2o.ui.moveInBottom
import com.gartetra.m2o.ui.moveOutBottom

abstract class AlertDialogFragment(private val layoutResource: Int) : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        object : Dialog(
            requireContext(),
            theme
        ) {
            // Back goes to closeDialog instead of the default cancel, so it takes the same delayed
            // exit.
            override fun onBackPressed() {
                closeDialog()
            }
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(layoutResource,container,false)
            .also { it.moveInBottom() }

    override fun onStart() {
        super.onStart()
        dialog?.apply {
            window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            window?.setGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
        }
    }

    fun closeDialog() {
        view?.moveOutBottom()
        // Dismissal waits 250 ms after moveOutBottom is called; with no view, neither step runs
        // and the dialog stays.
        view?.postDelayed({ dismiss() },250)
    }
}
