/*
 * Outcome of an operation: data on success, the exception on failure, or nothing at all.
 */
package com.gartetra.radio.backend.utils

sealed class Result<out R> {

    data class Success<out T>(val data: T) : Result<T>() {

        override fun toString(): String = "Success(data=$data)"

    }

    data class Error(val exception: Exception) : Result<Nothing>() {

        override fun toString(): String = "Error(exception=$exception)"

    }

    object NoContent : Result<Nothing>()

    /**
     * Success and Error override this, so only NoContent reaches it, printing "NoContent".
     */
    override fun toString(): String {
        return when (this) {
            is Success<*> -> "Success[data=$data]"
            is Error -> "Error[exception=$exception]"
            NoContent -> "NoContent"
        }
    }
}
