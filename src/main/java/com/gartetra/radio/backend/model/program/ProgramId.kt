package com.gartetra.radio.backend.model.program

// TODO Fix my usage: I could be a value class
typealias ProgramId = Int
