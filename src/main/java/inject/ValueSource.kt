/*
 * Supplier interface; each get may give a different value or null.
 */
package inject

// Gives a value on each call.
interface ValueSource {
    fun get(): Any?
}
