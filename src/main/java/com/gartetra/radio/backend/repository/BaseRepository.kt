/*
 * Marker interface for repositories, declaring no members.
 */
package com.gartetra.radio.backend.repository

interface BaseRepository
