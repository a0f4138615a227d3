package com.gartetra.radio.backend.model.common

/**
 * One entry of a podcast's "authors"; nothing reads its fields.
 */
class Author
