/*
 * Pairs one Program with a list of Audio items that go with it.
 */
package com.gartetra.radio.backend.model.program

import it.solmevo.m2o.network.model.Audio

data class ProgramDetails(
    val program: Program,
    val audios: List<Audio>
)
