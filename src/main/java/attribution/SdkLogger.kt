/*
 * Wraps android.util.Log with a fixed Attribution tag and a per-logger name prefix.
 */
package attribution

import android.util.Log

// Writes the attribution SDK's messages to the log under one tag, each after the logger's name.
class SdkLogger(@JvmField val name: String) {
    /**
     * Formats with String.format in the default locale, then logs the text at debug level.
     */
    fun printf(format: String, vararg args: Any?) {
        debug(String.format(format, *args))
    }

    fun debug(message: String) {
        Log.d(TAG, "$name: $message")
    }

    fun error(message: String) {
        Log.e(TAG, "$name: $message")
    }

    fun exception(message: String, throwable: Throwable) {
        Log.e(TAG, "$name: $message", throwable)
    }

    companion object {
        const val TAG = "Attribution"
    }
}
