/*
 * Takes the error, which may be null, and returns replacement data.
 */
package store

// Answers a corruption with the data to use instead.
interface RecoveryHandler {
    fun invokeCallback(error: CorruptionError?): Any?
}
