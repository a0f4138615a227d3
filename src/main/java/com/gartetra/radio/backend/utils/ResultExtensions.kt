/*
 * Reports true only for Success with non-null data.
 */
@file:JvmName("ResultKt")

package com.gartetra.radio.backend.utils

val Result<*>.succeeded
    get() = this is Result.Success && data != null
