/*
 * Shows AutoPlayerFragment on any fragment's child manager, tagged with MainAutoFragment.TAG.
 */
package it.solmevo.m2o.auto

import androidx.fragment.app.Fragment

import it.solmevo.m2o.auto.player.AutoPlayerFragment

fun Fragment.openAutoPlayer() {
    AutoPlayerFragment().show(childFragmentManager, MainAutoFragment.TAG)
}
