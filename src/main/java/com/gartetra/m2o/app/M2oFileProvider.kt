/*
 * Subclasses FileProvider without changes, giving the app its own provider class.
 */
package com.gartetra.m2o.app

import androidx.core.content.FileProvider

class M2oFileProvider : FileProvider()
