/*
 * Callback that is told of a cancellation, with an integer code.
 */
package widget

interface CancelListener {
    fun onCancelled(code: Int)
}
