package com.gartetra.m2o.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.gartetra.m2o.R
import com.gartetra.m2o.app.getManager
import com.gartetra.m2o.databinding.DialogSeriesSeasonsBinding
import it.solmevo.m2o.network.model.Season

/**
 * Lists the seasons of the series in the episodes sheet; choosing one hands it to the callback
 * and closes the dialog.
 */
class SeriesSeasonsDialogFragment : DialogFragment() {

    /**
     * Held only in this instance: a dialog the system recreates has no callback, so a choice then
     * only closes it.
     */
    private var callback: ((Season) -> Unit)? = null

    fun setCallback(callback: (Season) -> Unit) {
        this.callback = callback
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = DialogSeriesSeasonsBinding.inflate(inflater, container, false)
        binding.buttonSeasonsClose.setOnClickListener { dismiss() }
        // A copy: the manager refills its list on an IO thread when a series detail loads.
        getManager()?.allSeasons?.toList()?.forEach { season ->
            val row = inflater.inflate(R.layout.item_menu, binding.listSeasons, false)
            row.findViewById<TextView>(R.id.textItemMenu).text = season.title
            row.setOnClickListener {
                // The callback runs before dismiss, while the dialog is still attached.
                callback?.invoke(season)
                dismiss()
            }
            binding.listSeasons.addView(row)
        }
        // With no manager or no seasons the list stays empty and only close works.
        return binding.root
    }
}
