/*
 * Calls an optional program-detail callback with the model, skipping it when null.
 */
package it.solmevo.m2o.app.manager

import it.solmevo.m2o.app.manager.model.ProgramDetailModel

internal fun ((ProgramDetailModel) -> Unit)?.completeProgramDetail(programDetailModel: ProgramDetailModel) {
    this?.invoke(programDetailModel)
}
