package com.gartetra.radio.backend.model.common

/**
 * One entry of a "speakers" list; nothing reads its fields.
 */
class Speaker
