/*
 * Gives subclasses an IO coroutine scope and cancels the one job stored in job when the activity
 * is destroyed.
 */
package com.gartetra.m2o.ui.activity

import androidx.appcompat.app.AppCompatActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

open class BaseActivity : AppCompatActivity() {
    protected val scope = CoroutineScope(Dispatchers.IO)
    /**
     * Subclasses assign the coroutine they launch here; a later assignment replaces the one
     * cancelled on destroy.
     */
    protected var job: Job? = null

    override fun onDestroy() {
        job?.let { it.cancel() }
        super.onDestroy()
    }
}
