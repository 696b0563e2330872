/*
 * Contract for reading one attribution API answer against a tracker.
 */
package attribution

// Handles the API's answer to a request; true when it was accepted.
interface ResponseHandler {
    fun handleResponse(tracker: Tracker, statusCode: Int, body: String?): Boolean
}
