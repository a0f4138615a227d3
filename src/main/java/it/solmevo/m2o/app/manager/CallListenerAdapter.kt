/*
 * Supplies empty default callbacks for home parsing, program detail and on-air program changes, so
 * subclasses override only those they need.
 */
package it.solmevo.m2o.app.manager

import it.solmevo.m2o.app.manager.model.ProgramDetailModel

open class CallListenerAdapter {
    open fun onHomeParseCompleted(mappedHomeResponse: MappedHomeResponse?, hasErrors: Boolean) {}
    open fun onProgramDetailChanged(programDetailModel: ProgramDetailModel) {}
    open fun onAirProgramChanged() {}
}
