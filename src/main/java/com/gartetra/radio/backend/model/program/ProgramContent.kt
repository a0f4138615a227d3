/*
 * Pairs one Program with a list of its Speaker entries.
 */
package com.gartetra.radio.backend.model.program

import com.gartetra.radio.backend.model.common.Speaker

data class ProgramContent(
    val program: Program,
    val speakers: List<Speaker>
)
