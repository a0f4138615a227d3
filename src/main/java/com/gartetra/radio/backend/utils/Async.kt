package com.gartetra.radio.backend.utils

/**
 * Sealed classes are used for representing restricted class hierarchies,
 * when a value can have one of the types from a limited set, but cannot have any other type.
 * They are, in a sense, an extension of enum classes in which the set of enum constants is also restricted,
 * but each enum constant exists only as a single instance, whereas a subclass of a sealed class
 * can have multiple instances which can contain state.
 */
sealed class Async<out T> {

    /**
     * Single shared instance with no payload, typed Nothing so it fits any Async<T>.
     */
    object Loading : Async<Nothing>()

    /**
     * Holds the finished value; T may itself be nullable, so Done(null) is allowed.
     */
    data class Done<T>(val data: T) : Async<T>()


}
