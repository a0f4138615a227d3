package it.solmevo.m2o.network.model

/**
 * A web radio as the API describes it: a Program, as in WebRadioResponse's data.
 */
typealias WebRadio = Program
