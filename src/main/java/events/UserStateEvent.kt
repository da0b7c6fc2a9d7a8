/*
 * A process-wide integer LiveData; subscribe ties an observer to a lifecycle owner.
 */
package events

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

/**
 * Posted when the user logs in or out, or the user's data changes.
 */
object UserStateEvent : MutableLiveData<Int>() {

    /**
     * This is plain LiveData observe. The observer is called only while the owner is at least
     * started and is removed when the owner is destroyed. On subscribing it gets the current
     * value, if one was set.
     */
    fun subscribe(owner: LifecycleOwner, observer: Observer<Int>) = observe(owner, observer)
}
