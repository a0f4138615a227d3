package com.gartetra.m2o.app

/**
 * AppExt.kt's accessors in the property form most callers use; declared here because a property
 * beside its get function in AppExt.kt would clash on the JVM.
 */
val manager get() = getManager()

/**
 * Like manager above, each read calls the getter again; nothing is cached.
 */
val radioManager get() = getRadioManager()

val currentProgram get() = getCurrentProgram()

val programType get() = getProgramType()

val networkManager get() = getNetworkManager()

val iTunesApi get() = getITunesApi()
