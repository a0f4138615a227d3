package com.gartetra.radio.backend.model.common

// Empty class without members.
class `TritonAnalytics$Event$$ExternalSyntheticBackport0`
