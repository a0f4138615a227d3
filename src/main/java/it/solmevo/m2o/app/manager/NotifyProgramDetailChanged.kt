/*
 * Passes a changed program detail to the listener; any Exception it throws is printed and
 * swallowed, not propagated.
 */
package it.solmevo.m2o.app.manager

import it.solmevo.m2o.app.manager.model.ProgramDetailModel

internal fun CallListenerAdapter.notifyProgramDetailChanged(programDetail: ProgramDetailModel) {
    try {
        onProgramDetailChanged(programDetail)
    } catch (e: Exception) {
        e.printStackTrace()
    }
}
