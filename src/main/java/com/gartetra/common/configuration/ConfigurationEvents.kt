package com.gartetra.common.configuration

/**
 * Both methods are called on the ConfigurationManager background thread.
 */
interface ConfigurationEvents {
    // Load completed
    fun onConfigurationLoadCompleted()
    // Configuration can be read
    fun onConfigurationReadable()
}
