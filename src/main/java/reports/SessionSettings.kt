/*
 * The session part of crash settings: a cap on custom exception events.
 */
package reports

data class SessionSettings(val maxCustomExceptionEvents: Int)
