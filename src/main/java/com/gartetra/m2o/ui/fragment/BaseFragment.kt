package com.gartetra.m2o.ui.fragment

import androidx.fragment.app.Fragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

open class BaseFragment : Fragment() {
    /**
     * Work launched here runs on background threads, so UI updates must switch to the main thread.
     */
    protected val scope = CoroutineScope(Dispatchers.IO)
    /**
     * Holds one launch at a time; assigning a new job leaves the previous one running past
     * onDestroy.
     */
    protected var job: Job? = null

    override fun onDestroy() {
        // Only the job held in this field is cancelled, as in BaseActivity.
        job?.cancel()
        super.onDestroy()
    }
}
