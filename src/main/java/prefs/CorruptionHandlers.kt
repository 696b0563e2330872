/*
 * Holds one shared Invokable that ignores the error it is given.
 */
package prefs

import functions.Invokable

object CorruptionHandlers {
    // Answers any corruption with empty preferences.
    @JvmField
    val defaultHandler: Invokable = Invokable { emptyMap<String, Any?>() }
}
