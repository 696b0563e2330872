/*
 * Wraps an AtomicReference; compareAndSet swaps only while the current value is the expected one
 * by identity, not by equals.
 */
package flow

import java.util.concurrent.atomic.AtomicReference

// A value that changes only by an atomic compare-and-set.
class StateCell(initial: Any?) {
    private val ref = AtomicReference(initial)

    val value: Any?
        get() = ref.get()

    fun compareAndSet(expect: Any?, update: Any?): Boolean = ref.compareAndSet(expect, update)
}
