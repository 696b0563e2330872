/*
 * Callback that is given the new integer status each time it changes.
 */
package consent

interface StatusListener {
    fun onStatusChanged(status: Int)
}
