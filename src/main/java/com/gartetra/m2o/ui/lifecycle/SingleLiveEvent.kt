package com.gartetra.m2o.ui.lifecycle

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicBoolean

/**
 * A LiveData for one-off events: each value set is delivered once, so an observer registered
 * again (a view recreated) does not receive the last event a second time.
 */
class SingleLiveEvent<T> : MutableLiveData<T>() {

    private val pending = AtomicBoolean(false)

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        // All observers share one pending flag. Only the first observer called for a value
        // receives it; the others skip it.
        super.observe(owner) { value ->
            if (pending.compareAndSet(true, false)) observer.onChanged(value)
        }
    }

    override fun setValue(value: T?) {
        // The flag is raised before super.setValue, because active observers are called from
        // inside that call.
        pending.set(true)
        super.setValue(value)
    }

    /** Fires the event without a value of its own: observers get Unit (their lambdas take a non-null value). */
    @Suppress("UNCHECKED_CAST")
    fun call() {
        value = Unit as T
    }
}
